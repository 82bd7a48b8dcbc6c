/*
 * Converts KnowledgeModel to and from a structure of eleven elements, all of them optional. The
 * descriptor's element names are snake_case while the locals are camelCase, and only the index
 * links a case below to its element. childSerializers lists the element types in index order, and
 * serialize hands the work to the model's write method. deserialize reads elements in any order
 * into locals, tracks each one read as a bit, and calls the constructor with that mask.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import com.dalmerix.cloud.bean.KnowledgeModel
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.encoding.Decoder

public object KnowledgeSerializer : GeneratedSerializer<KnowledgeModel> {
    /**
     * The eleven addElement calls give indices 0 to 10. Changing their order renumbers the
     * elements and breaks the when cases and bit positions below.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.KnowledgeModel", KnowledgeSerializer, 11).apply {
            addElement("id", true)
            addElement("user_id", true)
            addElement("name", true)
            addElement("description", true)
            addElement("is_public", true)
            addElement("file_count", true)
            addElement("total_size", true)
            addElement("status", true)
            addElement("created_at", true)
            addElement("updated_at", true)
            addElement("checked", true)
        }

    /**
     * Types by index: four strings, a boolean, two ints (file_count, total_size), a string for
     * status, two longs, and a boolean for checked.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, StringSerializer, StringSerializer, BooleanSerializer, IntSerializer, IntSerializer, StringSerializer, LongSerializer, LongSerializer, BooleanSerializer)

    /**
     * The encoder receives beginStructure, then the model's elements as its write method emits
     * them, then endStructure.
     */
    override fun serialize(encoder: Encoder, value: KnowledgeModel) {
        val writer = encoder.beginStructure(descriptor)
        KnowledgeModel.`write$Self$app_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): KnowledgeModel {
        val reader = decoder.beginStructure(descriptor)
        // Bits 0 through 10 are in use. Example: reading id, status and checked sets bits 0, 7 and
        // 10, giving 1 + 128 + 1024 = 1153.
        var compoundBits = 0
        var id: String? = null
        var userId: String? = null
        var name: String? = null
        var description: String? = null
        var isPublic: Boolean = false
        var fileCount: Int = 0
        // total_size is read with decodeIntElement, so it is held as a 32-bit Int, not a Long like
        // the two timestamps-by-name that follow.
        var totalSize: Int = 0
        var status: String? = null
        var createdAt: Long = 0L
        var updatedAt: Long = 0L
        var checked: Boolean = false
        while (true) {
            // decodeElementIndex may return indices in any order. Each case stores its value and
            // ORs in the bit that matches its index.
            when (val tag = reader.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    id = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or 1
                }
                1 -> {
                    userId = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 1)
                }
                2 -> {
                    name = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 2)
                }
                3 -> {
                    description = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 3)
                }
                4 -> {
                    isPublic = reader.decodeBooleanElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 4)
                }
                5 -> {
                    fileCount = reader.decodeIntElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 5)
                }
                6 -> {
                    totalSize = reader.decodeIntElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 6)
                }
                7 -> {
                    status = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 7)
                }
                8 -> {
                    createdAt = reader.decodeLongElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 8)
                }
                9 -> {
                    updatedAt = reader.decodeLongElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 9)
                }
                10 -> {
                    checked = reader.decodeBooleanElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 10)
                }
                else -> {
                    // An index past 10 names an element this descriptor does not declare, so
                    // decoding ends with UnknownFieldException.
                    throw UnknownFieldException(tag)
                }
            }
        }
        reader.endStructure(descriptor)
        // Arguments follow descriptor order after the mask, with null in the last, marker
        // position.
        return KnowledgeModel(compoundBits, id, userId, name, description, isPublic, fileCount, totalSize, status, createdAt, updatedAt, checked, null)
    }
}
