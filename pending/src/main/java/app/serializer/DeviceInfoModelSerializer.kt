/*
 * Converts DeviceInfoModel to and from a twenty-element structure whose wire keys are snake_case
 * names such as device_id and free_capacity. The descriptor and childSerializers must list the
 * elements in the same index order. serialize frames the structure and lets the class write its
 * own elements. deserialize fills one local per element as indices arrive, sets bit 1 shl i for
 * each index i it reads, and passes the mask and all twenty values to the constructor. Every
 * element is optional, so partial input decodes with placeholders for the missing elements.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.DeviceInfoModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object DeviceInfoModelSerializer : GeneratedSerializer<DeviceInfoModel> {
    /**
     * Index is the position of each addElement call, from custom_code at 0 to wan_wired_mask at
     * 19. These names, not the Kotlin local names below, are what a format matches in the input.
     * The true flag makes every element optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.DeviceInfoModel", this, 20).apply {
        addElement("custom_code", true)
        addElement("device_id", true)
        addElement("device_model", true)
        addElement("device_name", true)
        addElement("device_type", true)
        addElement("dns1", true)
        addElement("dns2", true)
        addElement("fw_version", true)
        addElement("gateway", true)
        addElement("mac", true)
        addElement("mcu_version", true)
        addElement("model_name", true)
        addElement("free_capacity", true)
        addElement("total_capacity", true)
        addElement("upgrade_time", true)
        addElement("version_code", true)
        addElement("version_flag", true)
        addElement("virtual_ip", true)
        addElement("wan_wired_ip", true)
        addElement("wan_wired_mask", true)
    }

    public override fun serialize(encoder: Encoder, `value`: DeviceInfoModel) {
        val descriptor: SerialDescriptor = descriptor
        val msgWriter: CompositeEncoder = encoder.beginStructure(descriptor)
        // Element output comes entirely from the class's write function between beginStructure and
        // endStructure.
        DeviceInfoModel.`write$Self$app_release`(value, msgWriter, descriptor)
        msgWriter.endStructure(descriptor)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = kotlin.run {
        // There are twenty entries in descriptor order. Indices 12 and 13 (free_capacity,
        // total_capacity) are longs, 14 (upgrade_time) and 16 (version_flag) are ints, and every
        // other entry is a string. Reordering the addElement calls without reordering this array
        // would pair elements with the wrong serializers.
        arrayOf<KSerializer<*>>(StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, LongSerializer, LongSerializer, IntSerializer, StringSerializer, IntSerializer, StringSerializer, StringSerializer, StringSerializer)
    }

    public override fun deserialize(decoder: Decoder): DeviceInfoModel {
        // bit mask of the elements present in the input
        var seen: Int = 0
        // Locals are tied to elements only by the index branches below, for example
        // local_customCode by index 0, which is custom_code.
        var local_customCode: String? = null
        var local_deviceId: String? = null
        var local_deviceModel: String? = null
        var local_deviceName: String? = null
        var local_deviceType: String? = null
        var local_dns1: String? = null
        var local_dns2: String? = null
        var local_fwVersion: String? = null
        var local_gateway: String? = null
        var local_mac: String? = null
        var local_mcuVersion: String? = null
        var local_modelName: String? = null
        // Numeric locals start at 0 and string locals start at null. These placeholders reach the
        // constructor unchanged for any element the input leaves out.
        var local_freeCapacity: Long = 0L
        var local_totalCapacity: Long = 0L
        var local_upgradeTime: Int = 0
        var local_versionCode: String? = null
        var local_versionFlag: Int = 0
        var local_virtualIp: String? = null
        var local_wanWiredIp: String? = null
        var local_wanWiredMask: String? = null
        val descriptor: SerialDescriptor = descriptor
        val msgReader: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        // Reading ends when decodeElementIndex returns -1. Elements may arrive in any order, and
        // an index above 19 throws UnknownFieldException.
        while (reading) {
            val index: Int = msgReader.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }

                0 -> {
                    seen = seen or 0x1
                    local_customCode = msgReader.decodeStringElement(descriptor, 0)
                }

                1 -> {
                    seen = seen or 0x2
                    local_deviceId = msgReader.decodeStringElement(descriptor, 1)
                }

                2 -> {
                    seen = seen or 0x4
                    local_deviceModel = msgReader.decodeStringElement(descriptor, 2)
                }

                3 -> {
                    seen = seen or 0x8
                    local_deviceName = msgReader.decodeStringElement(descriptor, 3)
                }

                4 -> {
                    seen = seen or 0x10
                    local_deviceType = msgReader.decodeStringElement(descriptor, 4)
                }

                5 -> {
                    seen = seen or 0x20
                    local_dns1 = msgReader.decodeStringElement(descriptor, 5)
                }

                6 -> {
                    seen = seen or 0x40
                    local_dns2 = msgReader.decodeStringElement(descriptor, 6)
                }

                7 -> {
                    seen = seen or 0x80
                    local_fwVersion = msgReader.decodeStringElement(descriptor, 7)
                }

                8 -> {
                    seen = seen or 0x100
                    local_gateway = msgReader.decodeStringElement(descriptor, 8)
                }

                9 -> {
                    seen = seen or 0x200
                    local_mac = msgReader.decodeStringElement(descriptor, 9)
                }

                10 -> {
                    seen = seen or 0x400
                    local_mcuVersion = msgReader.decodeStringElement(descriptor, 10)
                }

                11 -> {
                    seen = seen or 0x800
                    local_modelName = msgReader.decodeStringElement(descriptor, 11)
                }

                12 -> {
                    // The mask bit for index i is 1 shl i, so index 12 sets 0x1000, which is 4096.
                    seen = seen or 0x1000
                    local_freeCapacity = msgReader.decodeLongElement(descriptor, 12)
                }

                13 -> {
                    seen = seen or 0x2000
                    local_totalCapacity = msgReader.decodeLongElement(descriptor, 13)
                }

                14 -> {
                    seen = seen or 0x4000
                    local_upgradeTime = msgReader.decodeIntElement(descriptor, 14)
                }

                15 -> {
                    seen = seen or 0x8000
                    local_versionCode = msgReader.decodeStringElement(descriptor, 15)
                }

                16 -> {
                    seen = seen or 0x10000
                    local_versionFlag = msgReader.decodeIntElement(descriptor, 16)
                }

                17 -> {
                    seen = seen or 0x20000
                    local_virtualIp = msgReader.decodeStringElement(descriptor, 17)
                }

                18 -> {
                    seen = seen or 0x40000
                    local_wanWiredIp = msgReader.decodeStringElement(descriptor, 18)
                }

                19 -> {
                    // The highest element, index 19, sets 0x80000, so twenty elements use 20 of
                    // the Int mask's 32 bits.
                    seen = seen or 0x80000
                    local_wanWiredMask = msgReader.decodeStringElement(descriptor, 19)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // This closes the structure opened by beginStructure. It runs only after the loop sees -1;
        // an exception thrown inside the loop skips it.
        msgReader.endStructure(descriptor)
        // After the mask, the arguments follow descriptor order. Input with only device_id and mac
        // gives seen = 0x2 or 0x200 = 0x202, and every other value stays at its placeholder.
        return DeviceInfoModel(seen, local_customCode, local_deviceId, local_deviceModel, local_deviceName, local_deviceType, local_dns1, local_dns2, local_fwVersion, local_gateway, local_mac, local_mcuVersion, local_modelName, local_freeCapacity, local_totalCapacity, local_upgradeTime, local_versionCode, local_versionFlag, local_virtualIp, local_wanWiredIp, local_wanWiredMask, null)
    }
}
