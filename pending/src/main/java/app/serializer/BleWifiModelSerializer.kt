// The generated serializers rely on the serialization library's internal plugin-support classes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.StringSerializer
import com.dalmerix.cloud.bean.BleWifiModel

/**
 * Reads and writes BleWifiModel as seven optional elements: four strings (ssid, key, encryption,
 * signalLevel), two ints (band, status) and one boolean (connected).
 */
object BleWifiModelSerializer : GeneratedSerializer<BleWifiModel> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.BleWifiModel", this, 7).apply {
        this.addElement("ssid", true)
        this.addElement("key", true)
        this.addElement("encryption", true)
        this.addElement("signalLevel", true)
        this.addElement("band", true)
        this.addElement("status", true)
        // Element order fixes each index used below, so inserting or moving an element needs
        // matching changes to childSerializers, the when branches and the bit values.
        this.addElement("connected", true)
    }

    override fun serialize(encoder: Encoder, value: BleWifiModel) {
        val output = encoder.beginStructure(descriptor)
        // Element writing is delegated to BleWifiModel's `write$Self$app_release`, which receives
        // this same descriptor so the indexes match.
        BleWifiModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * signalLevel is a string element even though band and status are ints, so its serializer sits
     * with the strings at index 3.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, StringSerializer, StringSerializer, IntSerializer, IntSerializer, BooleanSerializer)

    override fun deserialize(decoder: Decoder): BleWifiModel {
        val input = decoder.beginStructure(descriptor)
        // Bit n is set when element n is decoded; for input carrying ssid, key and connected, the
        // mask is 0x01 or 0x02 or 0x40, which is 0x43.
        var fieldBits = 0
        var ssid: String? = null
        var key: String? = null
        var encryption: String? = null
        var signalLevel: String? = null
        var band: Int = 0
        var status: Int = 0
        var connected: Boolean = false
        var isTagRead = true
        while (isTagRead) {
            // -1 means the decoder has no more elements; an index outside 0 to 6 raises
            // UnknownFieldException instead of being skipped.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> isTagRead = false
                0 -> {
                    ssid = input.decodeStringElement(descriptor, 0)
                    fieldBits = fieldBits or 0x01
                }
                1 -> {
                    key = input.decodeStringElement(descriptor, 1)
                    fieldBits = fieldBits or 0x02
                }
                2 -> {
                    encryption = input.decodeStringElement(descriptor, 2)
                    fieldBits = fieldBits or 0x04
                }
                3 -> {
                    signalLevel = input.decodeStringElement(descriptor, 3)
                    fieldBits = fieldBits or 0x08
                }
                4 -> {
                    band = input.decodeIntElement(descriptor, 4)
                    fieldBits = fieldBits or 0x10
                }
                5 -> {
                    status = input.decodeIntElement(descriptor, 5)
                    fieldBits = fieldBits or 0x20
                }
                6 -> {
                    // If connected is absent it stays false here, the same value as an explicit
                    // false; only bit 0x40 tells the two cases apart.
                    connected = input.decodeBooleanElement(descriptor, 6)
                    fieldBits = fieldBits or 0x40
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // All decoded values go to the constructor in descriptor order, with fieldBits first.
        return BleWifiModel(fieldBits, ssid, key, encryption, signalLevel, band, status, connected, null)
    }


}
