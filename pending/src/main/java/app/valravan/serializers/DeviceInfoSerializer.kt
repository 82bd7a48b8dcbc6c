// PluginGeneratedSerialDescriptor and the primitive serializers are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.valravan.serializers

import com.dalmerix.libs.valravan.response.DeviceInfo
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Reads and writes DeviceInfo as a structure of seven optional nullable elements: five strings at
 * indices 0 to 4 (deviceid, secretKey, model, modelInfo, uiid) and two ints at 5 and 6 (pairMode,
 * wifiScanType).
 */
@OptIn(InternalSerializationApi::class)
object DeviceInfoSerializer : GeneratedSerializer<DeviceInfo>{


    /**
     * The element order here fixes the indices used by childSerializers and by the branches of
     * deserialize; reordering one without the others would read values into the wrong fields.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.libs.valravan.response.DeviceInfo", this, 7).apply {
            addElement("deviceid", true)
            addElement("secretKey", true)
            addElement("model", true)
            addElement("modelInfo", true)
            addElement("uiid", true)
            addElement("pairMode", true)
            addElement("wifiScanType", true)
        }


    /**
     * Hands field output to DeviceInfo.`write$Self` between beginStructure and endStructure.
     */
    override fun serialize(encoder: Encoder, value: DeviceInfo) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        DeviceInfo.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }

    /**
     * Positions 5 and 6 use the Int serializer because pairMode and wifiScanType are Int? in
     * deserialize; the other five are String?.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer: KSerializer<String> = StringSerializer
        val intSerializer: KSerializer<Int> = IntSerializer
        return arrayOf(
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            intSerializer.nullable,
            intSerializer.nullable,
        )
    }

    override fun deserialize(decoder: Decoder): DeviceInfo {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        // bit i is set once element i has been read
        var mask = 0
        var deviceid: String? = null
        var secretKey: String? = null
        var model: String? = null
        var modelInfo: String? = null
        var uiid: String? = null
        var pairMode: Int? = null
        var wifiScanType: Int? = null
        var reading = true
        // Loops until the decoder returns DECODE_DONE, so keys may come in any order and any may
        // be missing; an index past 6 throws UnknownFieldException.
        while (reading) {
            when (val index = input.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> {
                    // The current value is passed as the previous one, so a repeated key is
                    // decoded again and sets its bit a second time with no change to the mask.
                    deviceid = input.decodeNullableSerializableElement(desc, 0, StringSerializer, deviceid)
                    mask = mask or 1
                }
                1 -> {
                    secretKey = input.decodeNullableSerializableElement(desc, 1, StringSerializer, secretKey)
                    mask = mask or 2
                }
                2 -> {
                    model = input.decodeNullableSerializableElement(desc, 2, StringSerializer, model)
                    mask = mask or 4
                }
                3 -> {
                    modelInfo = input.decodeNullableSerializableElement(desc, 3, StringSerializer, modelInfo)
                    mask = mask or 8
                }
                4 -> {
                    uiid = input.decodeNullableSerializableElement(desc, 4, StringSerializer, uiid)
                    mask = mask or 0x10
                }
                5 -> {
                    // The Int elements use bits 0x20 and 0x40; each bit is 1 shifted left by the
                    // element index.
                    pairMode = input.decodeNullableSerializableElement(desc, 5, IntSerializer, pairMode)
                    mask = mask or 0x20
                }
                6 -> {
                    wifiScanType = input.decodeNullableSerializableElement(desc, 6, IntSerializer, wifiScanType)
                    mask = mask or 0x40
                }
                else-> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)
        // With all seven present the mask is 0x7F; input with only deviceid, uiid and pairMode
        // gives 0x01 or 0x10 or 0x20 = 0x31, and the other four fields stay null.
        return DeviceInfo(mask, deviceid, secretKey, model, modelInfo, uiid, pairMode, wifiScanType, null)
    }
}
