// 直接使用序列化插件的内部描述符与基础序列化器。
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.DeviceUserModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * 设备用户模型序列化器。
 */
object DeviceUserModelSerializer : GeneratedSerializer<DeviceUserModel> {
    /**
     * Seven elements are declared, and the order of the addElement calls fixes their indexes 0 to
     * 6. childSerializers and the when branches below rely on those same indexes.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.DeviceUserModel", DeviceUserModelSerializer, 7
    ).apply {
        // true marks every key optional, so input holding any subset of these seven keys still
        // decodes.
        addElement("userId", true)
        addElement("nickName", true)
        addElement("userImage", true)
        addElement("area", true)
        addElement("phone", true)
        addElement("bindTime", true)
        addElement("isHost", true)
    }

    /**
     * Every slot is reassigned below, so the StringSerializer initializer only fills the array
     * before assignment. Slot i must describe element i.
     */
    override fun childSerializers(): Array<KSerializer<*>> = Array<KSerializer<*>>(7) { StringSerializer }.also { serializers ->
        serializers[0] = StringSerializer
        serializers[1] = StringSerializer
        serializers[2] = StringSerializer
        serializers[3] = StringSerializer
        serializers[4] = StringSerializer
        // bindTime is the only Long and isHost the only Boolean. These match decodeLongElement and
        // decodeBooleanElement used for indexes 5 and 6.
        serializers[5] = LongSerializer
        serializers[6] = BooleanSerializer
    }

    override fun serialize(encoder: Encoder, value: DeviceUserModel) {
        val struct = encoder.beginStructure(descriptor)
        // The model's write$Self writes the seven properties between beginStructure and
        // endStructure.
        DeviceUserModel.`write$Self`(value, struct, descriptor)
        struct.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): DeviceUserModel {
        val struct = decoder.beginStructure(descriptor)
        // Bit i is set when element i is decoded. For example, input holding only userId and
        // isHost gives 1 or 64 = 65, and all seven keys give 127.
        var presenceMask = 0
        // The String locals start as null and stay null when their key is absent. bindTime stays 0
        // and isHost stays false.
        var userId: String? = null
        var nickName: String? = null
        var userImage: String? = null
        var area: String? = null
        var phone: String? = null
        var bindTime = 0L
        var isHost = false

        var loop = true
        while (loop) {
            // A key that appears twice overwrites the earlier value and sets the same bit again.
            // Any index outside 0..6 other than -1 ends in UnknownFieldException.
            when (val field = struct.decodeElementIndex(descriptor)) {
                -1 -> loop = false
                0 -> {
                    userId = struct.decodeStringElement(descriptor, 0)
                    presenceMask = presenceMask or (1 shl 0)
                }
                1 -> {
                    nickName = struct.decodeStringElement(descriptor, 1)
                    presenceMask = presenceMask or (1 shl 1)
                }
                2 -> {
                    userImage = struct.decodeStringElement(descriptor, 2)
                    presenceMask = presenceMask or (1 shl 2)
                }
                3 -> {
                    area = struct.decodeStringElement(descriptor, 3)
                    presenceMask = presenceMask or (1 shl 3)
                }
                4 -> {
                    phone = struct.decodeStringElement(descriptor, 4)
                    presenceMask = presenceMask or (1 shl 4)
                }
                5 -> {
                    bindTime = struct.decodeLongElement(descriptor, 5)
                    presenceMask = presenceMask or (1 shl 5)
                }
                6 -> {
                    isHost = struct.decodeBooleanElement(descriptor, 6)
                    presenceMask = presenceMask or (1 shl 6)
                }
                else -> throw UnknownFieldException(field)
            }
        }
        // This is reached only after -1. An exception thrown inside the loop skips endStructure
        // and propagates to the caller.
        struct.endStructure(descriptor)
        // The arguments follow element order after the mask, with null in the final position.
        return DeviceUserModel(
            presenceMask,
            userId,
            nickName,
            userImage,
            area,
            phone,
            bindTime,
            isHost,
            null
        )
    }
}
