// The plugin-internal descriptor, serializer and exception classes are used directly, as generated serializers do.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.device2

import com.dalmerix.libs.valravan.bean.BleDeviceProfile
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** Serializer for [BleDeviceProfile]; all three fields are required strings. */
public object BleDeviceProfileSerializer : GeneratedSerializer<BleDeviceProfile> {
    /**
     * Describes a structure with three elements at indices 0, 1 and 2; these indices must stay in
     * step with childSerializers, the cases in deserialize and the bits in the mask passed to the
     * constructor.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.dalmerix.libs.valravan.bean.BleDeviceProfile",
        generatedSerializer = this,
        elementsCount = 3,
    ).apply {
        // Every element is declared required, so a format that consults the descriptor sees none
        // of the three as optional.
        addElement("deviceId", isOptional = false)
        addElement("apiKey", isOptional = false)
        addElement("chipId", isOptional = false)
    }

    /**
     * The array is in element order, one plain string serializer per element; none is wrapped as
     * nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, StringSerializer, StringSerializer)

    /**
     * Reads elements in whatever order the format yields them until the decoder returns -1
     * (DECODE_DONE); an index outside 0..2 throws UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): BleDeviceProfile {
        var deviceId: String? = null
        var apiKey: String? = null
        var chipId: String? = null
        // Bit mask of the elements that were read
        var seen = 0
        val reader = decoder.beginStructure(descriptor)
        var shouldContinue = true
        while (shouldContinue) {
            val index = reader.decodeElementIndex(descriptor)
            when (index) {
                -1 -> shouldContinue = false
                0 -> {
                    deviceId = reader.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    apiKey = reader.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    chipId = reader.decodeStringElement(descriptor, 2)
                    seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        reader.endStructure(descriptor)
        // The mask goes to the constructor first, followed by the three values in element order;
        // the last argument is always null.
        return BleDeviceProfile(seen, deviceId, apiKey, chipId, null)
    }

    /**
     * Writing the fields is handed to the class's own write$Self method, called between
     * beginStructure and endStructure on the same writer and descriptor.
     */
    override fun serialize(encoder: Encoder, value: BleDeviceProfile) {
        val writer = encoder.beginStructure(descriptor)
        BleDeviceProfile.`write$Self$lib_valravan_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }
}
