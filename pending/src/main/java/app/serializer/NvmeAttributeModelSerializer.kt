// 直接使用序列化插件的内部描述符与基础序列化器。
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.NvmeAttributeModel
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
 * NVMe 属性模型序列化器。
 */
object NvmeAttributeModelSerializer : GeneratedSerializer<NvmeAttributeModel> {
    /**
     * Four optional elements are declared: three Strings at indexes 0 to 2 and the Int "result" at
     * index 3.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.NvmeAttributeModel", NvmeAttributeModelSerializer, 4
    ).apply {
        addElement("cname", true)
        addElement("name", true)
        addElement("value", true)
        addElement("result", true)
    }

    /**
     * The filler is StringSerializer, and only slot 3 is switched to IntSerializer to match
     * decodeIntElement for "result".
     */
    override fun childSerializers(): Array<KSerializer<*>> = Array<KSerializer<*>>(4) { StringSerializer }.also { serializers ->
        serializers[0] = StringSerializer
        serializers[1] = StringSerializer
        serializers[2] = StringSerializer
        serializers[3] = IntSerializer
    }

    override fun serialize(encoder: Encoder, value: NvmeAttributeModel) {
        val struct = encoder.beginStructure(descriptor)
        // The model's write$Self writes the four properties between beginStructure and
        // endStructure.
        NvmeAttributeModel.`write$Self`(value, struct, descriptor)
        struct.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): NvmeAttributeModel {
        val struct = decoder.beginStructure(descriptor)
        // For example, "name" and "value" set bits 1 and 2 for a mask of 6, and all four keys give
        // 15.
        var fieldPresenceMask = 0
        // The String locals stay null and result stays 0 for any missing key.
        var cname: String? = null
        var name: String? = null
        var value: String? = null
        var result = 0

        var loop = true
        while (loop) {
            when(val field = struct.decodeElementIndex(descriptor)) {
                0 -> {
                    cname = struct.decodeStringElement(descriptor,0)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 0)
                }
                1 -> {
                    name = struct.decodeStringElement(descriptor,1)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 1)
                }
                2 -> {
                    value = struct.decodeStringElement(descriptor,2)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 2)
                }
                3 -> {
                    // "result" is read as an Int, so input whose value cannot be read as an Int
                    // fails here.
                    result = struct.decodeIntElement(descriptor,3)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 3)
                }
                -1 -> { loop = false }
                else -> throw UnknownFieldException(field)
            }
        }

        struct.endStructure(descriptor)
        // The mask, then cname, name, value and result in element order, then null.
        return NvmeAttributeModel(fieldPresenceMask, cname, name, value, result, null)
    }
}
