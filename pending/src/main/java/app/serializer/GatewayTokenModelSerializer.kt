/*
 * Converts GatewayTokenModel to and from a one-element structure holding the optional string
 * gatewayToken. serialize wraps the class's own write function in beginStructure and endStructure.
 * deserialize loops over element indices until the end marker and builds the model from the
 * decoded string and a presence mask.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.GatewayTokenModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object GatewayTokenModelSerializer : GeneratedSerializer<GatewayTokenModel> {
    /**
     * gatewayToken is index 0. The true flag lets input omit it entirely.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.GatewayTokenModel", this, 1).apply {
        addElement("gatewayToken", true)
    }

    public override fun serialize(encoder: Encoder, `value`: GatewayTokenModel) {
        val descriptor: SerialDescriptor = descriptor
        val msgWriter: CompositeEncoder = encoder.beginStructure(descriptor)
        GatewayTokenModel.`write$Self$app_release`(value, msgWriter, descriptor)
        msgWriter.endStructure(descriptor)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = kotlin.run {
        arrayOf<KSerializer<*>>(StringSerializer)
    }

    public override fun deserialize(decoder: Decoder): GatewayTokenModel {
        // bit mask of the elements present in the input
        var seen: Int = 0
        var local_gatewayToken: String? = null
        val descriptor: SerialDescriptor = descriptor
        val msgReader: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        while (reading) {
            // -1 ends the loop and 0 reads the token. Any other index throws
            // UnknownFieldException.
            val index: Int = msgReader.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }

                0 -> {
                    // Setting seen to 1 records that index 0 was read; no other bits exist for
                    // this class.
                    seen = 1
                    local_gatewayToken = msgReader.decodeStringElement(descriptor, 0)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        msgReader.endStructure(descriptor)
        // If the token never appeared, the constructor receives seen 0 and a null string.
        // Otherwise it receives 1 and the last token read.
        return GatewayTokenModel(seen, local_gatewayToken, null)
    }
}
