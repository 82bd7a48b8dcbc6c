/*
 * Converts FwVersionModel to and from a structure of five optional elements: three strings
 * (product_id, version, description) and two longs (size, publish_date). Encoding is delegated to
 * the model's write method inside a beginStructure and endStructure pair. Decoding loops over the
 * element indices the decoder reports. For each one it stores the value in a local and sets that
 * index's bit in a mask. When the decoder signals DECODE_DONE, it passes the mask and the locals
 * to the constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import com.dalmerix.cloud.bean.FwVersionModel
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.encoding.Decoder

public object FwVersionSerializer : GeneratedSerializer<FwVersionModel> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.FwVersionModel", FwVersionSerializer, 5).apply {
            addElement("product_id", true)
            addElement("version", true)
            addElement("description", true)
            addElement("size", true)
            addElement("publish_date", true)
        }

    /**
     * Order follows descriptor indices 0 to 4, and size and publish_date both use LongSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, StringSerializer, LongSerializer, LongSerializer)

    override fun serialize(encoder: Encoder, value: FwVersionModel) {
        val writer = encoder.beginStructure(descriptor)
        FwVersionModel.`write$Self$app_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): FwVersionModel {
        val reader = decoder.beginStructure(descriptor)
        // Example: a payload with only version and size sets bits 1 and 3, so the mask is 2 or 8 =
        // 10.
        var compoundBits = 0
        var productId: String? = null
        var version: String? = null
        var description: String? = null
        // An absent size or publish_date reaches the constructor as this 0L, with its bit unset.
        var size: Long = 0L
        var publish_date: Long = 0L
        while (true) {
            when (val tag = reader.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    productId = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or 1
                }
                1 -> {
                    version = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 1)
                }
                2 -> {
                    description = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 2)
                }
                3 -> {
                    size = reader.decodeLongElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 3)
                }
                4 -> {
                    // A repeated element overwrites the earlier value, and its bit was already
                    // set.
                    publish_date = reader.decodeLongElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 4)
                }
                else -> {
                    // Indices above 4 are not declared in the descriptor, so decoding stops with
                    // UnknownFieldException.
                    throw UnknownFieldException(tag)
                }
            }
        }
        reader.endStructure(descriptor)
        return FwVersionModel(compoundBits, productId, version, description, size, publish_date, null)
    }
}
