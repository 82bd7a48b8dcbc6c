/*
 * Converts KnowledgeListResult to and from kotlinx.serialization formats as a structure of two
 * elements: an int total and a list. The int uses the built-in serializer. The list serializer
 * comes from index 1 of the model's `$childSerializers` array, which both childSerializers and
 * deserialize read. Decoding tracks which of the two elements arrived in a bitmask and passes it,
 * with the values, to the model constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.KnowledgeListResult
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

@OptIn(InternalSerializationApi::class)
object KnowledgeListResultSerializer : GeneratedSerializer<KnowledgeListResult> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.KnowledgeListResult", this, 2).apply {
            // Both elements are added as not optional (false).
            addElement("total", false)
            addElement("list", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only entry 1 of the shared array is used. Element 0 uses Int.serializer() directly,
        // which must stay consistent with decodeIntElement in deserialize.
        val members = KnowledgeListResult.`$childSerializers`
        return arrayOf(
            Int.serializer(), members[1].value
        )
    }

    override fun serialize(encoder: Encoder, value: KnowledgeListResult) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        KnowledgeListResult.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): KnowledgeListResult {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        // This is the same shared array that childSerializers reads, so deserialize decodes the
        // list with the same serializer the descriptor reports.
        val members = KnowledgeListResult.`$childSerializers`

        // Bit n of seenMask marks element n as decoded
        var seenMask = 0
        var total: Int = 0;
        var list: List<*>? = null;

        var lookLoop = true

        while (lookLoop) {
            // -1 ends the loop, 0 and 1 are the two elements, and any other value throws
            // UnknownFieldException.
            val eT = input.decodeElementIndex(descriptor)
            when (eT) {
                -1 -> {
                    lookLoop = false
                }

                0 -> {
                    total = input.decodeIntElement(descriptor, 0)
                    seenMask = seenMask or (0x1)
                }

                1 -> {
                    // The current list is passed as the previous value, so a repeated list element
                    // can be built on instead of started fresh. The first time, that value is
                    // null.
                    list =
                        input.decodeSerializableElement(descriptor, 1, members[1].value as KSerializer<List<*>>, list)
                    seenMask = seenMask or (0x1 shl 1)
                }

                else -> throw UnknownFieldException(eT)
            }
        }
        input.endStructure(descriptor)

        // A body with both elements gives seenMask 3. A body with only list gives 2, and total
        // stays 0.
        return KnowledgeListResult(
            seenMask, total, list, null
        )
    }
}
