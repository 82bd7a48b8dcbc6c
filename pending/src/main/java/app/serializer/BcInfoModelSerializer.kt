/*
 * Converts BcInfoModel to and from a structure of seven optional elements: six strings describing
 * a device and an "online" flag. Writing runs the bean's write$Self inside an open structure.
 * Reading decodes elements in whatever order the input gives them, records each one in seenMask,
 * and passes the values and the mask to the constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.BcInfoModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object BcInfoModelSerializer : GeneratedSerializer<BcInfoModel> {
    /**
     * The count of 7 must equal the number of addElement calls. Every element is flagged optional,
     * so any subset may appear in the input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.BcInfoModel", this, 7
    ).apply {
        addElement("deviceName", true)
        addElement("deviceType", true)
        addElement("deviceId", true)
        addElement("mac", true)
        addElement("sn", true)
        addElement("uuid", true)
        addElement("online", true)
    }

    override fun serialize(encoder: Encoder, value: BcInfoModel) {
        // write$Self writes into the composite encoder that beginStructure opened, before
        // endStructure closes it.
        encoder.beginStructure(descriptor).apply {
            BcInfoModel.`write$Self`(value, this, descriptor)
            endStructure(descriptor)
        }
    }

    /**
     * Index 0 to 5 use StringSerializer and index 6 uses BooleanSerializer, matching the
     * addElement order. This bean has no entries taken from its own serializer table.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            BooleanSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): BcInfoModel {
        val reader = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seenMask = 0
        // The strings start as null and online starts as false. These are the values the
        // constructor receives for absent elements, together with a clear bit in seenMask.
        var deviceName: String? = null
        var deviceType: String? = null
        var deviceId: String? = null
        var mac: String? = null
        var sn: String? = null
        var uuid: String? = null
        var online = false
        var isCont = true
        while (isCont) {
            // -1 ends the loop. Any index above 6 raises UnknownFieldException.
            when (val index = reader.decodeElementIndex(descriptor)) {
                -1 -> isCont = false
                0 -> {
                    // decodeStringElement returns a non-null String, so a string local is only
                    // null when its element never appeared.
                    deviceName = reader.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    deviceType = reader.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 -> {
                    deviceId = reader.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or 4
                }
                3 -> {
                    mac = reader.decodeStringElement(descriptor, 3)
                    seenMask = seenMask or 8
                }
                4 -> {
                    sn = reader.decodeStringElement(descriptor, 4)
                    seenMask = seenMask or 0x10
                }
                5 -> {
                    uuid = reader.decodeStringElement(descriptor, 5)
                    seenMask = seenMask or 0x20
                }
                6 -> {
                    online = reader.decodeBooleanElement(descriptor, 6)
                    // Bits follow 1 shl index. If only deviceId and online are present, seenMask
                    // is 4 or 0x40, which is 0x44, or 68.
                    seenMask = seenMask or 0x40
                }
                else -> throw UnknownFieldException(index)
            }
        }
        reader.endStructure(descriptor)
        // The trailing null fills the constructor's last parameter.
        return BcInfoModel(
            seenMask,
            deviceName,
            deviceType,
            deviceId,
            mac,
            sn,
            uuid,
            online,
            null,
        )
    }
}
