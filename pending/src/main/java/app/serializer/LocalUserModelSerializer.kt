// 直接使用序列化插件的内部描述符与基础序列化器。
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.LocalUserModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * 本地用户模型序列化器。
 */
object LocalUserModelSerializer : GeneratedSerializer<LocalUserModel> {
    /**
     * Eight optional elements are declared. Their addElement order sets both the childSerializers
     * slots and the indexes in the when branches.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.LocalUserModel", LocalUserModelSerializer, 8
    ).apply {
        // The serial keys are snake_case and differ from the local names used in deserialize, so
        // the index is what links each key to its local.
        addElement("local_account", true)
        addElement("avatar", true)
        addElement("cloud_phone", true)
        addElement("cloud_email", true)
        addElement("email", true)
        addElement("role", true)
        addElement("user_id", true)
        addElement("transfer_user_id", true)
    }

    /**
     * Only slot 5, for "role", is IntSerializer. The other seven slots are String, matching the
     * decode calls below.
     */
    override fun childSerializers(): Array<KSerializer<*>> = Array<KSerializer<*>>(8) { StringSerializer }.also { serializers ->
        serializers[0] = StringSerializer
        serializers[1] = StringSerializer
        serializers[2] = StringSerializer
        serializers[3] = StringSerializer
        serializers[4] = StringSerializer
        serializers[5] = IntSerializer
        serializers[6] = StringSerializer
        serializers[7] = StringSerializer
    }

    override fun serialize(encoder: Encoder, value: LocalUserModel) {
        val struct = encoder.beginStructure(descriptor)
        // The model's write$Self writes the eight properties inside the opened structure.
        LocalUserModel.`write$Self`(value, struct, descriptor)
        struct.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LocalUserModel {
        val struct = decoder.beginStructure(descriptor)
        // For example, "local_account", "role" and "user_id" give 1 + 32 + 64 = 97, and all eight
        // keys give 255.
        var presenceMask = 0
        // String locals stay null and role stays 0 when their keys are absent.
        var localAccount: String? = null
        var avatar: String? = null
        var telriBex: String? = null
        var cloudEmail: String? = null
        var email: String? = null
        var role = 0
        var userId: String? = null
        var transferUserId: String? = null

        var loop = true
        while (loop) {
            when (val field = struct.decodeElementIndex(descriptor)) {
                -1 -> loop = false
                0 -> {
                    localAccount = struct.decodeStringElement(descriptor, 0)
                    presenceMask = presenceMask or (1 shl 0)
                }
                1 -> {
                    avatar = struct.decodeStringElement(descriptor, 1)
                    presenceMask = presenceMask or (1 shl 1)
                }
                2 -> {
                    // Element 2, "cloud_phone", is stored in telriBex, which is passed third,
                    // right after the mask.
                    telriBex = struct.decodeStringElement(descriptor, 2)
                    presenceMask = presenceMask or (1 shl 2)
                }
                3 -> {
                    cloudEmail = struct.decodeStringElement(descriptor, 3)
                    presenceMask = presenceMask or (1 shl 3)
                }
                4 -> {
                    email = struct.decodeStringElement(descriptor, 4)
                    presenceMask = presenceMask or (1 shl 4)
                }
                5 -> {
                    // role is the one Int element, read at index 5 to agree with slot 5.
                    role = struct.decodeIntElement(descriptor, 5)
                    presenceMask = presenceMask or (1 shl 5)
                }
                6 -> {
                    userId = struct.decodeStringElement(descriptor, 6)
                    presenceMask = presenceMask or (1 shl 6)
                }
                7 -> {
                    transferUserId = struct.decodeStringElement(descriptor, 7)
                    presenceMask = presenceMask or (1 shl 7)
                }
                else -> throw UnknownFieldException(field)
            }
        }
        // The structure is closed only after -1. An exception from the loop leaves it open and
        // propagates.
        struct.endStructure(descriptor)
        // The argument order after the mask matches element indexes 0 to 7, followed by null.
        return LocalUserModel(
            presenceMask,
            localAccount,
            avatar,
            telriBex,
            cloudEmail,
            email,
            role,
            userId,
            transferUserId,
            null
        )
    }
}
