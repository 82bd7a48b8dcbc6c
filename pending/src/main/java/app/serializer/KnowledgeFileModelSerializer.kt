// 直接使用序列化插件的内部描述符与基础序列化器。
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.KnowledgeFileModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * 知识库文件模型序列化器。
 */
object KnowledgeFileModelSerializer : GeneratedSerializer<KnowledgeFileModel> {
    /**
     * Eleven optional elements are declared in index order 0 to 10. Most keys are snake_case,
     * while "pubUrl", "checked" and "edit" are matched exactly as written.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.KnowledgeFileModel", KnowledgeFileModelSerializer, 11
    ).apply {
        addElement("file_name", true)
        addElement("file_path", true)
        addElement("file_size", true)
        addElement("status", true)
        addElement("chunk_count", true)
        addElement("first_indexed_at", true)
        addElement("last_indexed_at", true)
        addElement("file_hash", true)
        addElement("pubUrl", true)
        addElement("checked", true)
        addElement("edit", true)
    }

    /**
     * The slot types are String at 0, 1, 7 and 8; Long at 2, 5 and 6; Int at 3 and 4; and Boolean
     * at 9 and 10. Each must match the decode call used for the same index below.
     */
    override fun childSerializers(): Array<KSerializer<*>> = Array<KSerializer<*>>(11) { StringSerializer }.also { serializers ->
        serializers[0] = StringSerializer
        serializers[1] = StringSerializer
        serializers[2] = LongSerializer
        serializers[3] = IntSerializer
        serializers[4] = IntSerializer
        serializers[5] = LongSerializer
        serializers[6] = LongSerializer
        serializers[7] = StringSerializer
        serializers[8] = StringSerializer
        serializers[9] = BooleanSerializer
        serializers[10] = BooleanSerializer
    }

    override fun serialize(encoder: Encoder, value: KnowledgeFileModel) {
        val struct = encoder.beginStructure(descriptor)
        // The model's write$Self writes all eleven properties between beginStructure and
        // endStructure.
        KnowledgeFileModel.`write$Self`(value, struct, descriptor)
        struct.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): KnowledgeFileModel {
        val struct = decoder.beginStructure(descriptor)
        // Eleven bits are used, 0 through 10. All keys present give 2047. Only "file_name" and
        // "file_hash" give 1 + 128 = 129.
        var presenceMask = 0
        // Strings default to null, numbers to 0 or 0L, and the two flags to false when their keys
        // are absent.
        var fileName: String? = null
        var filePath: String? = null
        var fileSize = 0L
        var status = 0
        var chunkCount = 0
        var firstIndexedAt = 0L
        var lastIndexedAt = 0L
        var fileHash: String? = null
        var pubUrl: String? = null
        var checked = false
        var edit = false

        var loop = true
        while (loop) {
            // The decoder returns indexes in input order, so a branch runs once per key found. A
            // repeated key keeps its last value.
            when (val field = struct.decodeElementIndex(descriptor)) {
                -1 -> loop = false
                0 -> {
                    fileName = struct.decodeStringElement(descriptor, 0)
                    presenceMask = presenceMask or (1 shl 0)
                }
                1 -> {
                    filePath = struct.decodeStringElement(descriptor, 1)
                    presenceMask = presenceMask or (1 shl 1)
                }
                2 -> {
                    // file_size and both indexed_at elements are read as Long, matching slots 2, 5
                    // and 6.
                    fileSize = struct.decodeLongElement(descriptor, 2)
                    presenceMask = presenceMask or (1 shl 2)
                }
                3 -> {
                    // status and chunk_count are the only Int elements, indexes 3 and 4.
                    status = struct.decodeIntElement(descriptor, 3)
                    presenceMask = presenceMask or (1 shl 3)
                }
                4 -> {
                    chunkCount = struct.decodeIntElement(descriptor, 4)
                    presenceMask = presenceMask or (1 shl 4)
                }
                5 -> {
                    firstIndexedAt = struct.decodeLongElement(descriptor, 5)
                    presenceMask = presenceMask or (1 shl 5)
                }
                6 -> {
                    lastIndexedAt = struct.decodeLongElement(descriptor, 6)
                    presenceMask = presenceMask or (1 shl 6)
                }
                7 -> {
                    fileHash = struct.decodeStringElement(descriptor, 7)
                    presenceMask = presenceMask or (1 shl 7)
                }
                8 -> {
                    pubUrl = struct.decodeStringElement(descriptor, 8)
                    presenceMask = presenceMask or (1 shl 8)
                }
                9 -> {
                    checked = struct.decodeBooleanElement(descriptor, 9)
                    presenceMask = presenceMask or (1 shl 9)
                }
                10 -> {
                    // "edit" sets the highest bit, 1 shl 10 = 1024.
                    edit = struct.decodeBooleanElement(descriptor, 10)
                    presenceMask = presenceMask or (1 shl 10)
                }
                else -> throw UnknownFieldException(field)
            }
        }
        // endStructure runs once the decoder reports -1. An UnknownFieldException from the loop
        // bypasses it.
        struct.endStructure(descriptor)
        // Arguments follow element order after the mask, and the final null fills the
        // constructor's last parameter.
        return KnowledgeFileModel(
            presenceMask,
            fileName,
            filePath,
            fileSize,
            status,
            chunkCount,
            firstIndexedAt,
            lastIndexedAt,
            fileHash,
            pubUrl,
            checked,
            edit,
            null
        )
    }
}
