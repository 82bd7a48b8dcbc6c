/*
 * Reads and writes AttributeModel as a nine-element structure for kotlinx.serialization. The
 * descriptor fixes element names and positions, and childSerializers maps those positions to Int
 * or String serializers. serialize wraps the model's `write$Self` call in a begin/end structure
 * pair. deserialize decodes elements in the order the input presents them, setting one bit per
 * decoded element before calling the constructor. Adding or reordering an element means updating
 * the descriptor, childSerializers, the when branches and the constructor argument list together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AttributeModel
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
object AttributeModelSerializer :
    GeneratedSerializer<AttributeModel> {
    /**
     * elementsCount is 9 and must match the addElement calls; every element is marked optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "com.dalmerix.cloud.bean.AttributeModel",
            generatedSerializer = this,
            elementsCount = 9
        ).apply {
            addElement("id", true)
            addElement("cname", true)
            addElement("name", true)
            addElement("value", true)
            addElement("thresh", true)
            addElement("worst", true)
            addElement("rawValue", true)
            addElement("type", true)
            addElement("result", true)
        }

    public override fun serialize(
        encoder: Encoder,
        value: AttributeModel
    ): Unit {
        val serialDesc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        AttributeModel.`write$Self`(value, output, serialDesc)
        output.endStructure(serialDesc)
    }

    /**
     * Positions 1, 2 and 7 (cname, name, type) are String, and the other six are Int, matching the
     * decode call in each branch below.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        String.serializer(),
        Int.serializer()
    )

    public override fun deserialize(decoder: Decoder): AttributeModel {
        val serialDesc: SerialDescriptor = descriptor
        val composite: CompositeDecoder = decoder.beginStructure(serialDesc)
        var decoding: Boolean = true
        // Nine elements use bits 0 through 8; for example, decoding id and result gives 0b1 or
        // 0b100000000 = 257. The Int locals default to 0, so only this mask distinguishes a
        // missing element from a decoded 0.
        var seen: Int = 0

        var id: Int = 0
        var cname: String? = null
        var name: String? = null
        var value: Int = 0
        var thresh: Int = 0
        var worst: Int = 0
        var rawValue: Int = 0
        var type: String? = null
        var result: Int = 0
        // Stops at index -1. A repeated element is decoded again and the later value wins.
        while (decoding) {
            val index: Int = composite.decodeElementIndex(serialDesc)
            // Indices outside 0..8 other than -1 throw UnknownFieldException.
            when (index) {
                -1 -> decoding = false
                0 -> {
                    id = composite.decodeIntElement(serialDesc, 0)
                    seen = seen or 0b1
                }
                1 -> {
                    cname = composite.decodeStringElement(serialDesc, 1)
                    seen = seen or 0b10
                }
                2 -> {
                    name = composite.decodeStringElement(serialDesc, 2)
                    seen = seen or 0b100
                }
                3 -> {
                    value = composite.decodeIntElement(serialDesc, 3)
                    seen = seen or 0b1000
                }
                4 -> {
                    thresh = composite.decodeIntElement(serialDesc, 4)
                    seen = seen or 0b10000
                }
                5 -> {
                    worst = composite.decodeIntElement(serialDesc, 5)
                    seen = seen or 0b100000
                }
                6 -> {
                    rawValue = composite.decodeIntElement(serialDesc, 6)
                    seen = seen or 0b1000000
                }
                7 -> {
                    type = composite.decodeStringElement(serialDesc, 7)
                    seen = seen or 0b10000000
                }
                8 -> {
                    result = composite.decodeIntElement(serialDesc, 8)
                    seen = seen or 0b100000000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(serialDesc)
        // Arguments follow descriptor order after the mask and end with null. Six Int values sit
        // among them, so an ordering mistake would not be caught by the type checker.
        return AttributeModel(
            seen,
            id,
            cname,
            name,
            value,
            thresh,
            worst,
            rawValue,
            type,
            result,
            null
        )
    }
}
