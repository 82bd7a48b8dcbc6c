// 直接使用序列化插件的内部描述符与基础序列化器。
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.CheckFavoResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * 检查收藏结果序列化器。
 */
object CheckFavoResultSerializer : GeneratedSerializer<CheckFavoResult> {
    /**
     * Describes a single element, "is_favo", at index 0. The count 1 given to the descriptor must
     * equal the number of addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.CheckFavoResult", CheckFavoResultSerializer, 1
    ).apply {
        // Passing true marks the key optional, so input without "is_favo" still decodes and the
        // local keeps its default of 0.
        addElement("is_favo", true)
    }

    /**
     * Slot 0 must match element 0 of the descriptor, and the element is an Int to agree with
     * decodeIntElement below.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer)

    override fun serialize(encoder: Encoder, value: CheckFavoResult) {
        val struct = encoder.beginStructure(descriptor)
        // The model's write$Self writes the property into the structure opened above. endStructure
        // must follow so the format can close the object.
        CheckFavoResult.`write$Self`(value, struct, descriptor)
        struct.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CheckFavoResult {
        val struct = decoder.beginStructure(descriptor)
        var fieldPresenceMask = 0
        var field_is_favo = 0
        var loop = true
        while (loop) {
            // Keys may arrive in any order. The decoder returns -1 when the object has no more
            // elements.
            when(val field = struct.decodeElementIndex(descriptor)) {
                0 -> {
                    field_is_favo = struct.decodeIntElement(descriptor,0)
                        // Bit 0 records that "is_favo" was read, so the mask ends as 1 when the
                        // key is present and 0 when it is absent.
                        fieldPresenceMask = fieldPresenceMask or (1 shl 0)
                }
                -1 -> { loop = false }
                else -> throw UnknownFieldException(field)
            }
        }

        struct.endStructure(descriptor)
        // The mask comes first, then the decoded value, with null in the constructor's last
        // position.
        return CheckFavoResult(fieldPresenceMask, field_is_favo, null)
    }
}
