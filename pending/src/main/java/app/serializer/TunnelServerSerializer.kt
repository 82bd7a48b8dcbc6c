/*
 * Converts TunnelServerModel to and from a structure of two string elements, p2pEndpoint and
 * p2pTunnelEndpoint, both declared non-optional in the descriptor. Encoding delegates to the
 * model's write method inside a beginStructure and endStructure pair. Decoding reads the two
 * strings in any order and records each one read as bit 0 or bit 1 of a mask passed to the
 * constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import com.dalmerix.cloud.bean.TunnelServerModel
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.encoding.Decoder

public object TunnelServerSerializer : GeneratedSerializer<TunnelServerModel> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.TunnelServerModel", TunnelServerSerializer, 2).apply {
            // false marks the element as required rather than optional.
            addElement("p2pEndpoint", false)
            addElement("p2pTunnelEndpoint", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer)

    override fun serialize(encoder: Encoder, value: TunnelServerModel) {
        val writer = encoder.beginStructure(descriptor)
        TunnelServerModel.`write$Self$app_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): TunnelServerModel {
        val reader = decoder.beginStructure(descriptor)
        // With both elements read, the mask is 1 or 2 = 3. With only p2pEndpoint, it is 1.
        var compoundBits = 0
        var p2PEndpoint: String? = null
        var p2PTunnelEndpoint: String? = null
        while (true) {
            when (val tag = reader.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    p2PEndpoint = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or 1
                }
                1 -> {
                    p2PTunnelEndpoint = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 1)
                }
                else -> {
                    // Any other index is undeclared and ends decoding with UnknownFieldException.
                    throw UnknownFieldException(tag)
                }
            }
        }
        reader.endStructure(descriptor)
        // The locals are passed as read, or null when missing, with the trailing null in the
        // marker position.
        return TunnelServerModel(compoundBits, p2PEndpoint, p2PTunnelEndpoint, null)
    }
}
