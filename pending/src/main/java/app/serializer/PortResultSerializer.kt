// 直接使用序列化插件的内部描述符与基础序列化器。
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.PortResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * 端口结果序列化器。
 */
object PortResultSerializer : GeneratedSerializer<PortResult> {
    /**
     * Four optional Int elements are declared, with snake_case keys at indexes 0 to 3.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.PortResult", PortResultSerializer, 4
    ).apply {
        addElement("nginx_port", true)
        addElement("filecloud_transfer_port", true)
        addElement("webdav_http_port", true)
        addElement("webdav_https_port", true)
    }

    /**
     * Every slot is IntSerializer, which matches the four decodeIntElement calls below.
     */
    override fun childSerializers(): Array<KSerializer<*>> = Array<KSerializer<*>>(4) { IntSerializer }.also { serializers ->
        serializers[0] = IntSerializer
        serializers[1] = IntSerializer
        serializers[2] = IntSerializer
        serializers[3] = IntSerializer
    }

    override fun serialize(encoder: Encoder, value: PortResult) {
        val struct = encoder.beginStructure(descriptor)
        // The model's write$Self writes the four ints between beginStructure and endStructure.
        PortResult.`write$Self`(value, struct, descriptor)
        struct.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PortResult {
        val struct = decoder.beginStructure(descriptor)
        // For example, only the two webdav keys set bits 2 and 3 for a mask of 12, and all four
        // keys give 15.
        var fieldPresenceMask = 0
        // Each local starts at 0, so a missing key and a decoded 0 leave the same value. Only the
        // mask tells them apart.
        var nginxPort = 0
        var filecloudTransferPort = 0
        var webdavHttpPort = 0
        var webdavHttpsPort = 0

        var loop = true
        while (loop) {
            // -1 ends the loop. Any index other than 0 to 3 throws UnknownFieldException.
            when(val field = struct.decodeElementIndex(descriptor)) {
                0 -> {
                    nginxPort = struct.decodeIntElement(descriptor,0)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 0)
                }
                1 -> {
                    filecloudTransferPort = struct.decodeIntElement(descriptor,1)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 1)
                }
                2 -> {
                    webdavHttpPort = struct.decodeIntElement(descriptor,2)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 2)
                }
                3 -> {
                    webdavHttpsPort = struct.decodeIntElement(descriptor,3)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 3)
                }
                -1 -> { loop = false }
                else -> throw UnknownFieldException(field)
            }
        }

        struct.endStructure(descriptor)
        // Arguments after the mask follow element order 0 to 3, with null last.
        return PortResult(fieldPresenceMask, nginxPort, filecloudTransferPort, webdavHttpPort, webdavHttpsPort, null)
    }
}
