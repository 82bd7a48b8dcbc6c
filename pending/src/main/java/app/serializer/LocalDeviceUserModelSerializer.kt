/*
 * Encodes and decodes LocalDeviceUserModel with kotlinx.serialization as nine optional elements:
 * six strings, an int and two longs. The descriptor names the elements and fixes indices 0 to 8.
 * childSerializers supplies one serializer per index in that order. serialize lets the model write
 * its own fields inside an opened structure. deserialize collects values by index into locals and
 * a presence bitmask, then calls the model's constructor. Adding an element means updating the
 * descriptor, childSerializers, the when branches and the constructor call with the same index.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.LocalDeviceUserModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object LocalDeviceUserModelSerializer : GeneratedSerializer<LocalDeviceUserModel> {
    /**
     * Each string here is the element name that a format such as JSON uses as the key. Its
     * position is the index that the when branches below switch on.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.LocalDeviceUserModel", this, 9).also { ds ->
            ds.addElement("user_id", isOptional = true)
            ds.addElement("local_account", isOptional = true)
            ds.addElement("cloud_nickname", isOptional = true)
            ds.addElement("local_pwd", isOptional = true)
            ds.addElement("avatar", isOptional = true)
            ds.addElement("phone", isOptional = true)
            ds.addElement("role", isOptional = true)
            ds.addElement("create_time", isOptional = true)
            ds.addElement("used_space", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: LocalDeviceUserModel) {
        val output = encoder.beginStructure(descriptor)
        LocalDeviceUserModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Positions 6 to 8 switch from StringSerializer to IntSerializer and LongSerializer, matching
     * the types decoded for role, create_time and used_space.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            IntSerializer,
            LongSerializer,
            LongSerializer)
    }

    override fun deserialize(decoder: Decoder): LocalDeviceUserModel {
        val input = decoder.beginStructure(descriptor)
        var user_id: String? = null
        var local_account: String? = null
        var cloud_nickname: String? = null
        var local_pwd: String? = null
        var avatar: String? = null
        var phone: String? = null
        // role, create_time and used_space start at 0 and 0L. The six strings start null until
        // their element is read.
        var role = 0
        var create_time = 0L
        var used_space = 0L
        var readField = 1
        // bit n is set once element n has been read
        var flag = 0
        // Bits double with each index, so element 8 sets 256 and a full object gives 511. Example:
        // an object with only user_id and role gives 1 or 64 = 65.
        while (readField != 0) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> readField = 0
                0 -> {
                    user_id = input.decodeStringElement(descriptor, 0)
                    flag = flag or 1
                }
                1 -> {
                    local_account = input.decodeStringElement(descriptor, 1)
                    flag = flag or 2
                }
                2 -> {
                    cloud_nickname = input.decodeStringElement(descriptor, 2)
                    flag = flag or 4
                }
                3 -> {
                    local_pwd = input.decodeStringElement(descriptor, 3)
                    flag = flag or 8
                }
                4 -> {
                    avatar = input.decodeStringElement(descriptor, 4)
                    flag = flag or 16
                }
                5 -> {
                    phone = input.decodeStringElement(descriptor, 5)
                    flag = flag or 32
                }
                6 -> {
                    role = input.decodeIntElement(descriptor, 6)
                    flag = flag or 64
                }
                7 -> {
                    create_time = input.decodeLongElement(descriptor, 7)
                    flag = flag or 128
                }
                // used_space is the last index. Any index above 8 reaches the else branch and
                // throws UnknownFieldException.
                8 -> {
                    used_space = input.decodeLongElement(descriptor, 8)
                    flag = flag or 256
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Arguments follow descriptor order after the mask and end with a null
        // SerializationConstructorMarker.
        return LocalDeviceUserModel(
            flag,
            user_id,
            local_account,
            cloud_nickname,
            local_pwd,
            avatar,
            phone,
            role,
            create_time,
            used_space,
            null,
        )
    }
}
