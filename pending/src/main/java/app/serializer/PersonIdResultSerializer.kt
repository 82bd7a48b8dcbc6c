/*
 * Converts PersonIdResult, which holds a single Int element named personId, to and from
 * kotlinx.serialization formats. serialize wraps the model's `write$Self` between beginStructure
 * and endStructure. deserialize reads the element into a local, marks it in a one-bit mask, and
 * builds the result from the mask and the value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.PersonIdResult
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
object PersonIdResultSerializer :
    GeneratedSerializer<PersonIdResult> {
    /**
     * This is a one-element descriptor: personId sits at index 0 and is marked optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "com.dalmerix.cloud.bean.PersonIdResult",
            generatedSerializer = this,
            elementsCount = 1
        ).apply {
            addElement("personId", true)
        }

    public override fun serialize(
        encoder: Encoder,
        value: PersonIdResult
    ): Unit {
        val serialDesc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        PersonIdResult.`write$Self`(value, output, serialDesc)
        output.endStructure(serialDesc)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer()
    )

    public override fun deserialize(decoder: Decoder): PersonIdResult {
        val serialDesc: SerialDescriptor = descriptor
        val composite: CompositeDecoder = decoder.beginStructure(serialDesc)
        var decoding: Boolean = true
        // Only bit 0 is used: seen is 1 when personId was decoded and 0 when the input held no
        // elements.
        var seen: Int = 0

        // personId stays 0 if absent, so seen is the only way to tell a missing id from a decoded
        // 0.
        var personId: Int = 0
        while (decoding) {
            val index: Int = composite.decodeElementIndex(serialDesc)
            // Any index other than -1 or 0 throws UnknownFieldException.
            when (index) {
                -1 -> decoding = false
                0 -> {
                    personId = composite.decodeIntElement(serialDesc, 0)
                    seen = seen or 0b1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(serialDesc)
        // The mask comes first, then the id, then the trailing null, in the constructor's argument
        // order.
        return PersonIdResult(seen, personId, null)
    }
}
