// 直接使用序列化插件的内部描述符与基础序列化器。
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.SambaStatusResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Samba 状态结果序列化器。
 */
object SambaStatusResultSerializer : GeneratedSerializer<SambaStatusResult> {
    /**
     * Three optional elements are declared: the Int "status" at index 0, followed by the Strings
     * "username" and "pwd".
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.SambaStatusResult", SambaStatusResultSerializer, 3
    ).apply {
        addElement("status", true)
        addElement("username", true)
        addElement("pwd", true)
    }

    /**
     * The initializer fills the array with StringSerializer, then slot 0 becomes IntSerializer
     * because "status" is an Int. Slots 1 and 2 stay String.
     */
    override fun childSerializers(): Array<KSerializer<*>> = Array<KSerializer<*>>(3) { StringSerializer }.also { serializers ->
        serializers[0] = IntSerializer
        serializers[1] = StringSerializer
        serializers[2] = StringSerializer
    }

    override fun serialize(encoder: Encoder, value: SambaStatusResult) {
        val struct = encoder.beginStructure(descriptor)
        // The model's write$Self writes the three properties inside the opened structure.
        SambaStatusResult.`write$Self`(value, struct, descriptor)
        struct.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SambaStatusResult {
        val struct = decoder.beginStructure(descriptor)
        // For example, "status" and "username" without "pwd" give 1 or 2 = 3.
        var fieldPresenceMask = 0
        // status stays 0 and the Strings stay null when their keys are absent.
        var status = 0
        var username: String? = null
        var pwd: String? = null

        var loop = true
        while (loop) {
            when(val field = struct.decodeElementIndex(descriptor)) {
                0 -> {
                    // status is read as an Int, matching slot 0.
                    status = struct.decodeIntElement(descriptor,0)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 0)
                }
                1 -> {
                    username = struct.decodeStringElement(descriptor,1)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 1)
                }
                2 -> {
                    pwd = struct.decodeStringElement(descriptor,2)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 2)
                }
                -1 -> { loop = false }
                else -> throw UnknownFieldException(field)
            }
        }

        struct.endStructure(descriptor)
        // The mask, then status, username and pwd in element order, then null.
        return SambaStatusResult(fieldPresenceMask, status, username, pwd, null)
    }
}
