/*
 * Converts CancellationResult, a two-element structure of a Boolean status and a String reason, to
 * and from kotlinx.serialization formats. serialize hands the element writes to the model's
 * `write$Self` between beginStructure and endStructure. deserialize loops over the indices the
 * decoder reports, stores each element and sets its bit in a mask, then builds the result from the
 * mask and the two values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.CancellationResult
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
object CancellationResultSerializer :
    GeneratedSerializer<CancellationResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "com.dalmerix.cloud.bean.CancellationResult",
            generatedSerializer = this,
            elementsCount = 2
        ).apply {
            // Both elements are optional in the descriptor, and their positions 0 and 1 are the
            // indices handled in deserialize and in childSerializers.
            addElement("status", true)
            addElement("reason", true)
        }

    public override fun serialize(
        encoder: Encoder,
        value: CancellationResult
    ): Unit {
        val serialDesc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        CancellationResult.`write$Self`(value, output, serialDesc)
        output.endStructure(serialDesc)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        String.serializer()
    )

    public override fun deserialize(decoder: Decoder): CancellationResult {
        val serialDesc: SerialDescriptor = descriptor
        val composite: CompositeDecoder = decoder.beginStructure(serialDesc)
        var decoding: Boolean = true
        // Bit 0 marks status and bit 1 marks reason; reading both yields 0b11 = 3, and reading
        // neither leaves 0.
        var seen: Int = 0

        // status starts as false, so without bit 0 a missing status cannot be told apart from a
        // decoded false.
        var status: Boolean = false
        var reason: String? = null
        while (decoding) {
            val index: Int = composite.decodeElementIndex(serialDesc)
            // Any index other than -1, 0 or 1 throws UnknownFieldException.
            when (index) {
                -1 -> decoding = false
                0 -> {
                    status = composite.decodeBooleanElement(serialDesc, 0)
                    seen = seen or 0b1
                }
                1 -> {
                    reason = composite.decodeStringElement(serialDesc, 1)
                    seen = seen or 0b10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(serialDesc)
        // reason is null here only if its element never arrived, since decodeStringElement returns
        // a non-null String.
        return CancellationResult(seen, status, reason, null)
    }
}
