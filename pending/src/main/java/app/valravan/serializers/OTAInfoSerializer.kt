// PluginGeneratedSerialDescriptor and the primitive serializers are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.valravan.serializers

import com.dalmerix.libs.valravan.response.Bin
import com.dalmerix.libs.valravan.response.OTAInfo
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Reads and writes OTAInfo as five optional nullable elements: deviceid, version, binList, type
 * and forceTime at indices 0 to 4, where binList is a list of Bin and the rest are strings.
 */
@OptIn(InternalSerializationApi::class)
object OTAInfoSerializer:GeneratedSerializer<OTAInfo> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.libs.valravan.response.OTAInfo", this, 5).apply {
            addElement("deviceid", true)
            addElement("version", true)
            // Index 2 is the only element whose serializer comes from OTAInfo.`$childSerializers`
            // rather than StringSerializer.
            addElement("binList", true)
            addElement("type", true)
            addElement("forceTime", true)
        }

    /**
     * Field output is done by OTAInfo.`write$Self` between the start and end of the structure.
     */
    override fun serialize(encoder: Encoder, value: OTAInfo) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        OTAInfo.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }


    /**
     * The list serializer is taken from slot 2 of OTAInfo.`$childSerializers` and cast unchecked
     * to KSerializer<List<Bin>>, the same cast deserialize makes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = OTAInfo.`$childSerializers`
        val stringSerializer :KSerializer<String> = StringSerializer
        return arrayOf(
            stringSerializer.nullable,
            stringSerializer.nullable,
            (serializers[2].value as KSerializer<List<Bin>>).nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): OTAInfo {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        // Fetched once before the loop so index 2 can reuse it each time binList appears.
        val serializers = OTAInfo.`$childSerializers`
        // bit i is set once element i has been read
        var mask = 0
        // Holds the deviceid element; the local name differs from the serial name, but index 0
        // ties them together.
        var id: String? = null
        var version: String? = null
        var binList: List<Bin>? = null
        var type: String? = null
        var forceTime: String? = null
        var reading = true
        while (reading) {
            // Reads elements in whatever order the decoder yields them until DECODE_DONE; an index
            // above 4 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> {
                    id = input.decodeNullableSerializableElement(desc, 0, StringSerializer, id)
                    mask = mask or 1
                }
                1 -> {
                    version = input.decodeNullableSerializableElement(desc, 1, StringSerializer, version)
                    mask = mask or 2
                }
                2 -> {
                    // Passing binList as the previous value means a second binList key is decoded
                    // with the first list handed to the serializer.
                    binList = input.decodeNullableSerializableElement(desc, 2, serializers[2].value as KSerializer<List<Bin>>, binList)
                    mask = mask or 4
                }
                3 -> {
                    type = input.decodeNullableSerializableElement(desc, 3, StringSerializer, type)
                    mask = mask or 8
                }
                4 -> {
                    forceTime = input.decodeNullableSerializableElement(desc, 4, StringSerializer, forceTime)
                    mask = mask or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)
        // Bits 1, 2, 4, 8 and 0x10 follow the indices; for input with only version and binList the
        // mask is 2 or 4 = 6, and id, type and forceTime stay null.
        return OTAInfo(mask, id, version, binList, type, forceTime, null)
    }
}
