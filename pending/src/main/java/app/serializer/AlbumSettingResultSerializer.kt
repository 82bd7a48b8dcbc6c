/*
 * Converts AlbumSettingResult to and from kotlinx.serialization formats as a structure of three
 * elements: display, saveType and defaultPath. serialize places the model's own `write$Self`
 * between beginStructure and endStructure. deserialize pulls indexed elements into locals, marks
 * each one in a bitmask, and passes the mask plus the values to the constructor. The descriptor,
 * childSerializers and the decode branches all rely on the same index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumSettingResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Suppress(
    names = [
        "DuplicatedCode",
        "LocalVariableName",
        "RedundantCompanionReference",
        "RedundantVisibilityModifier"
    ]
)
@OptIn(InternalSerializationApi::class)
object AlbumSettingResultSerializer :
    GeneratedSerializer<AlbumSettingResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "com.dalmerix.cloud.bean.AlbumSettingResult",
            generatedSerializer = this,
            elementsCount = 3
        ).apply {
            // All three elements are flagged optional. display and saveType are Int elements and
            // defaultPath is a String, matching childSerializers position by position.
            addElement("display", true)
            addElement("saveType", true)
            addElement("defaultPath", true)
        }

    public override fun serialize(
        encoder: Encoder,
        value: AlbumSettingResult
    ): Unit {
        val serialDesc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        AlbumSettingResult.`write$Self`(value, output, serialDesc)
        output.endStructure(serialDesc)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        Int.serializer(),
        String.serializer()
    )

    public override fun deserialize(decoder: Decoder): AlbumSettingResult {
        val serialDesc: SerialDescriptor = descriptor
        val composite: CompositeDecoder = decoder.beginStructure(serialDesc)
        var decoding: Boolean = true
        // For example, input with only saveType and defaultPath sets bits 1 and 2, giving 0b110 =
        // 6. display then stays 0 with its bit clear.
        var seen: Int = 0

        var display: Int = 0
        var saveType: Int = 0
        var defaultPath: String? = null
        while (decoding) {
            val index: Int = composite.decodeElementIndex(serialDesc)
            // Any index other than -1 (done) or 0..2 throws UnknownFieldException.
            when (index) {
                -1 -> decoding = false
                0 -> {
                    display = composite.decodeIntElement(serialDesc, 0)
                    seen = seen or 0b1
                }
                1 -> {
                    saveType = composite.decodeIntElement(serialDesc, 1)
                    seen = seen or 0b10
                }
                2 -> {
                    defaultPath = composite.decodeStringElement(serialDesc, 2)
                    seen = seen or 0b100
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(serialDesc)
        // The mask comes first and the trailing null last. display and saveType are both Int, so
        // swapping them here would compile but corrupt the result.
        return AlbumSettingResult(
            seen,
            display,
            saveType,
            defaultPath,
            null
        )
    }
}
