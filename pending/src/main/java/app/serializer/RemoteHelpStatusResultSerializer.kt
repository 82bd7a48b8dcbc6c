/*
 * Converts RemoteHelpStatusResult, a Boolean isOpen plus two String elements authCode and
 * expireTime, to and from kotlinx.serialization formats. serialize brackets the model's
 * `write$Self` with beginStructure and endStructure. deserialize collects the elements in whatever
 * order the decoder yields them, sets one mask bit per element, and then constructs the result.
 * The descriptor, childSerializers and the decode branches share one index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.RemoteHelpStatusResult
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
object RemoteHelpStatusResultSerializer :
    GeneratedSerializer<RemoteHelpStatusResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "com.dalmerix.cloud.bean.RemoteHelpStatusResult",
            generatedSerializer = this,
            elementsCount = 3
        ).apply {
            // All three elements are optional. isOpen is Boolean, and authCode and expireTime are
            // Strings, in the same order as childSerializers.
            addElement("isOpen", true)
            addElement("authCode", true)
            addElement("expireTime", true)
        }

    public override fun serialize(
        encoder: Encoder,
        value: RemoteHelpStatusResult
    ): Unit {
        val serialDesc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        RemoteHelpStatusResult.`write$Self`(value, output, serialDesc)
        output.endStructure(serialDesc)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        String.serializer(),
        String.serializer()
    )

    public override fun deserialize(decoder: Decoder): RemoteHelpStatusResult {
        val serialDesc: SerialDescriptor = descriptor
        val composite: CompositeDecoder = decoder.beginStructure(serialDesc)
        var decoding: Boolean = true
        // Bits 0, 1 and 2 mark isOpen, authCode and expireTime; for example, decoding isOpen and
        // expireTime gives 0b101 = 5.
        var seen: Int = 0

        var isOpen: Boolean = false
        var authCode: String? = null
        var expireTime: String? = null
        // Stops when decodeElementIndex returns -1; a repeated element overwrites its local.
        while (decoding) {
            val index: Int = composite.decodeElementIndex(serialDesc)
            // Any index other than -1 or 0..2 throws UnknownFieldException.
            when (index) {
                -1 -> decoding = false
                0 -> {
                    isOpen = composite.decodeBooleanElement(serialDesc, 0)
                    seen = seen or 0b1
                }
                1 -> {
                    authCode = composite.decodeStringElement(serialDesc, 1)
                    seen = seen or 0b10
                }
                2 -> {
                    expireTime = composite.decodeStringElement(serialDesc, 2)
                    seen = seen or 0b100
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(serialDesc)
        // authCode and expireTime are both String?, so swapping them here would still compile;
        // keep descriptor order.
        return RemoteHelpStatusResult(seen, isOpen, authCode, expireTime, null)
    }
}
