// 直接使用序列化插件的内部描述符与基础序列化器。
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.EndPointModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * 端点模型序列化器。
 */
object EndPointModelSerializer : GeneratedSerializer<EndPointModel> {
    /**
     * Four String elements are declared, with indexes 0 to 3 taken from the order of the
     * addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.EndPointModel", EndPointModelSerializer, 4
    ).apply {
        // Each key is marked optional, so an object with none of them still decodes to four nulls
        // and a mask of 0.
        addElement("endpoint", true)
        addElement("emqxEndpoint", true)
        addElement("p2pEndpoint", true)
        addElement("p2pTunnelEndpoint", true)
    }

    /**
     * All four slots hold StringSerializer. The explicit assignments keep each slot index tied to
     * the element index it describes.
     */
    override fun childSerializers(): Array<KSerializer<*>> = Array<KSerializer<*>>(4) { StringSerializer }.also { serializers ->
        serializers[0] = StringSerializer
        serializers[1] = StringSerializer
        serializers[2] = StringSerializer
        serializers[3] = StringSerializer
    }

    override fun serialize(encoder: Encoder, value: EndPointModel) {
        val struct = encoder.beginStructure(descriptor)
        // The model's write$Self emits the four strings inside the opened structure, and
        // endStructure then closes it.
        EndPointModel.`write$Self`(value, struct, descriptor)
        struct.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): EndPointModel {
        val struct = decoder.beginStructure(descriptor)
        // Each decoded element sets its own bit. For example, "endpoint" plus "p2pTunnelEndpoint"
        // gives 1 or 8 = 9, and all four keys give 15.
        var presenceMask = 0
        // Absent elements leave these locals null, and the mask is what distinguishes a missing
        // key from a decoded one.
        var endpoint: String? = null
        var emqxEndpoint: String? = null
        var p2pEndpoint: String? = null
        var p2pTunnelEndpoint: String? = null

        var loop = true
        while (loop) {
            // -1 ends the loop. Indexes 0 to 3 may come in any order, and any other value throws
            // UnknownFieldException.
            when (val field = struct.decodeElementIndex(descriptor)) {
                -1 -> loop = false
                0 -> {
                    endpoint = struct.decodeStringElement(descriptor, 0)
                    presenceMask = presenceMask or (1 shl 0)
                }
                1 -> {
                    emqxEndpoint = struct.decodeStringElement(descriptor, 1)
                    presenceMask = presenceMask or (1 shl 1)
                }
                2 -> {
                    p2pEndpoint = struct.decodeStringElement(descriptor, 2)
                    presenceMask = presenceMask or (1 shl 2)
                }
                3 -> {
                    p2pTunnelEndpoint = struct.decodeStringElement(descriptor, 3)
                    presenceMask = presenceMask or (1 shl 3)
                }
                else -> throw UnknownFieldException(field)
            }
        }
        // Closing the structure only after -1 lets the decoder finish consuming the object before
        // the model is built.
        struct.endStructure(descriptor)
        // Arguments are passed as mask first, then the four strings in element order, then null.
        return EndPointModel(
            presenceMask,
            endpoint,
            emqxEndpoint,
            p2pEndpoint,
            p2pTunnelEndpoint,
            null
        )
    }
}
