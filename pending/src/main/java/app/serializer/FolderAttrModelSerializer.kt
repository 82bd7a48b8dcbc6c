// 直接使用序列化插件的内部描述符与基础序列化器。
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.FolderAttrModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * 文件夹属性模型序列化器。
 */
object FolderAttrModelSerializer : GeneratedSerializer<FolderAttrModel> {
    /**
     * Three optional numeric elements are declared: two Int counts at indexes 0 and 1, and a Long
     * size at index 2.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.FolderAttrModel", FolderAttrModelSerializer, 3
    ).apply {
        addElement("totalFileCount", true)
        addElement("totalFolderCount", true)
        addElement("totalSize", true)
    }

    /**
     * The initializer fills every slot with IntSerializer, and slot 2 is then replaced by
     * LongSerializer so it agrees with decodeLongElement for totalSize.
     */
    override fun childSerializers(): Array<KSerializer<*>> = Array<KSerializer<*>>(3) { IntSerializer }.also { serializers ->
        serializers[0] = IntSerializer
        serializers[1] = IntSerializer
        serializers[2] = LongSerializer
    }

    override fun serialize(encoder: Encoder, value: FolderAttrModel) {
        val struct = encoder.beginStructure(descriptor)
        // The model's write$Self writes the counts and the size between beginStructure and
        // endStructure.
        FolderAttrModel.`write$Self`(value, struct, descriptor)
        struct.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): FolderAttrModel {
        val struct = decoder.beginStructure(descriptor)
        // For example, input with only "totalSize" sets 1 shl 2 = 4, and all three keys set 7.
        var fieldPresenceMask = 0
        // Missing counts stay 0 and a missing size stays 0L. Only the mask tells an absent key
        // apart from an explicit zero.
        var totalFileCount = 0
        var totalFolderCount = 0
        var totalSize = 0L

        var loop = true
        while (loop) {
            when(val field = struct.decodeElementIndex(descriptor)) {
                0 -> {
                    totalFileCount = struct.decodeIntElement(descriptor,0)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 0)
                }
                1 -> {
                    totalFolderCount = struct.decodeIntElement(descriptor,1)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 1)
                }
                2 -> {
                    // totalSize is read as a Long. Reading it as an Int would disagree with the
                    // Long serializer in slot 2.
                    totalSize = struct.decodeLongElement(descriptor,2)
                        fieldPresenceMask = fieldPresenceMask or (1 shl 2)
                }
                -1 -> { loop = false }
                else -> throw UnknownFieldException(field)
            }
        }

        struct.endStructure(descriptor)
        // The mask comes first, then the values in element order, then null.
        return FolderAttrModel(fieldPresenceMask, totalFileCount, totalFolderCount, totalSize, null)
    }
}
