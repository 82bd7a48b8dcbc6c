/*
 * Converts KnowledgeFilePageResult to and from a kotlinx.serialization format. The structure has
 * an optional Int total and a required element named list. The list serializer comes from slot 1
 * of the model's shared $childSerializers array, so its item type is set by the model. deserialize
 * reads both elements in any order, records them in a two-bit mask, and builds the model from the
 * mask and values.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.KnowledgeFilePageResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object KnowledgeFilePageResultSerializer : GeneratedSerializer<KnowledgeFilePageResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.KnowledgeFilePageResult",
            KnowledgeFilePageResultSerializer, 2).apply {
        // total is flagged optional and list is flagged required, so only list is marked mandatory
        // in the descriptor.
        addElement("total", true)
        addElement("list", false)
    }

    override fun serialize(encoder: Encoder, value: KnowledgeFilePageResult) = encoder.beginStructure(descriptor).run {
        KnowledgeFilePageResult.`write$Self`(value, this, descriptor)
        endStructure(descriptor)
    }

    /**
     * Slot 0 is the Int serializer for total. Slot 1 is taken from the model's array and must be
     * the same serializer used for index 1 below.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Int.serializer(), KnowledgeFilePageResult.`$childSerializers`[1].value)

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): KnowledgeFilePageResult {
        val childSerializers = KnowledgeFilePageResult.`$childSerializers`
        val sd = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seen = 0
        // A placeholder of 0 is indistinguishable from a decoded total of 0 except by bit 1.
        var r_total = 0
        // element type is fixed by the child serializer
        var r_list: List<Nothing>? = null
        loop@ while (true) {
            val index = sd.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { break@loop }
                // If both elements arrive, in either order, seen ends at 1 or 2 = 3.
                0 -> { r_total = sd.decodeIntElement(descriptor, 0); seen = seen or 1 }
                // The unchecked cast relies on slot 1 producing a List. A repeated list key
                // receives the earlier list as the previous value.
                1 -> { r_list = sd.decodeSerializableElement(descriptor, 1, childSerializers[1].value, r_list) as List<Nothing>?; seen = seen or 2 }
                else -> throw UnknownFieldException(index)
            }
        }
        // Finishes the structure so the decoder is positioned after the object before it is built.
        sd.endStructure(descriptor)
        return KnowledgeFilePageResult(seen, r_total, r_list, null)
    }
}
