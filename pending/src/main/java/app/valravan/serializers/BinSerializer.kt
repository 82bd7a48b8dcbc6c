// PluginGeneratedSerialDescriptor and the primitive serializers are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.valravan.serializers

import com.dalmerix.libs.valravan.response.Bin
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
 * Reads and writes Bin as a structure of three optional nullable strings, indexed 0 name, 1
 * downloadUrl and 2 digest; the descriptor, childSerializers and the deserialize branches must all
 * keep that same order.
 */
@OptIn(InternalSerializationApi::class)
object BinSerializer:GeneratedSerializer<Bin> {

    /**
     * The true flag marks each element optional, so input may leave out any of them.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.libs.valravan.response.Bin", this, 3).apply {
            addElement("name", true)
            addElement("downloadUrl", true)
            addElement("digest", true)
        }

    /**
     * Opens the structure, lets Bin.`write$Self` emit the fields, then closes it; beginStructure
     * and endStructure must bracket the write.
     */
    override fun serialize(encoder: Encoder, value: Bin) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        Bin.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }

    /**
     * One nullable String serializer for each descriptor index, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer :KSerializer<String> = StringSerializer
        return arrayOf(
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
        )
    }

    /**
     * Keys may arrive in any order: the loop asks the decoder for the next element index until
     * DECODE_DONE, and any index other than 0 to 2 throws UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): Bin {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        // bit i is set once element i has been read
        var mask = 0
        var name: String? = null
        var downloadUrl: String? = null
        var digest: String? = null
        var reading = true
        while (reading) {
            when (val index = input.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> {
                    name = input.decodeNullableSerializableElement(desc, 0, StringSerializer, name)
                    mask = mask or 1
                }
                1 -> {
                    downloadUrl = input.decodeNullableSerializableElement(desc, 1, StringSerializer, downloadUrl)
                    mask = mask or 2
                }
                2 -> {
                    digest = input.decodeNullableSerializableElement(desc, 2, StringSerializer, digest)
                    mask = mask or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)
        // An element never seen stays null with its bit clear, so the mask tells an absent field
        // from an explicit null; for input holding only name and digest the mask is 1 or 4 = 5.
        return Bin(mask, name, downloadUrl, digest, null)
    }
}
