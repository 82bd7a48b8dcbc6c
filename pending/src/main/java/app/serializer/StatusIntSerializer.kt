// 直接使用序列化插件的内部描述符与基础序列化器。
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.StatusInt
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
 * 状态码模型序列化器。
 */
object StatusIntSerializer : GeneratedSerializer<StatusInt> {
    /**
     * Declares one optional Int element, "status", at index 0. The count 1 must equal the number
     * of addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.StatusInt", StatusIntSerializer, 1
    ).apply {
        addElement("status", true)
    }

    /**
     * The single slot must match element 0 and decodeIntElement.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer)

    override fun serialize(encoder: Encoder, value: StatusInt) {
        val struct = encoder.beginStructure(descriptor)
        // The model's write$Self writes status between beginStructure and endStructure.
        StatusInt.`write$Self`(value, struct, descriptor)
        struct.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): StatusInt {
        val struct = decoder.beginStructure(descriptor)
        var fieldPresenceMask = 0
        var status = 0

        var loop = true
        while (loop) {
            // Loops until -1. Any index other than 0 throws UnknownFieldException.
            when(val field = struct.decodeElementIndex(descriptor)) {
                0 -> {
                    status = struct.decodeIntElement(descriptor,0)
                        // The mask ends as 1 when "status" was read and 0 otherwise, since the
                        // local alone cannot tell a missing key from 0.
                        fieldPresenceMask = fieldPresenceMask or (1 shl 0)
                }
                -1 -> { loop = false }
                else -> throw UnknownFieldException(field)
            }
        }

        struct.endStructure(descriptor)
        // The mask comes first, then status, with null in the last position.
        return StatusInt(fieldPresenceMask, status, null)
    }
}
