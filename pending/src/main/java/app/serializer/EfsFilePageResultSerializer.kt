// The plugin-style serializer helpers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.serializer

import com.dalmerix.cloud.bean.EfsFilePageResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for EfsFilePageResult with an optional Int total_file_amount at index 0 and a
 * required file_list at index 1. Each element is mapped to bit 1 shl index in the presence mask.
 */
@OptIn(InternalSerializationApi::class)
object EfsFilePageResultSerializer : GeneratedSerializer<EfsFilePageResult> {
    override val descriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.EfsFilePageResult", this, 2).apply {
        addElement("total_file_amount", true)
        addElement("file_list", false)
    }

    /**
     * The list serializer is taken from the bean's `$childSerializers` at the same index 1 that
     * deserialize reads.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        EfsFilePageResult.`$childSerializers`[1].value as KSerializer<*>,
    )

    override fun serialize(encoder: Encoder, value: EfsFilePageResult) {
        val output = encoder.beginStructure(descriptor)
        EfsFilePageResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Loops on decodeElementIndex until it returns -1; any index other than 0, 1 or -1 raises
     * UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): EfsFilePageResult {
        val input = decoder.beginStructure(descriptor)
        val serializers = EfsFilePageResult.`$childSerializers`
        var seen = 0
        // Stays 0 when total_file_amount is absent; bit 1 in seen distinguishes that case from an
        // explicit 0.
        var field0 = 0
        var field1: List<*>? = null
        var next = true

        while (next) {
            val idx = input.decodeElementIndex(descriptor)
            when (idx) {
                0 -> { field0 = input.decodeIntElement(descriptor, 0); seen = seen or 1 }

                // The list decoded so far is passed as the previous value, so a repeated file_list
                // key reaches the serializer with the earlier list.
                1 -> { field1 = input.decodeSerializableElement(descriptor, 1, serializers[1].value as KSerializer<List<*>?>, field1); seen = seen or 2 }

                -1 -> next = false

                else -> throw UnknownFieldException(idx)
            }
        }
        // Closes the structure only after the loop has seen -1.
        input.endStructure(descriptor)
        // The bitmask tells the bean which elements were present.
        return EfsFilePageResult(seen, field0, field1, null)
    }
}
