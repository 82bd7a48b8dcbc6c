/*
 * Converts AlbumRecognizeModel to and from any kotlinx.serialization format as a structure of 13
 * elements. The descriptor fixes each element's name and index. childSerializers lists the
 * matching element serializers in that same index order. Both serialize and deserialize open and
 * close a structure with that descriptor. Writing is handed to the model's own write method.
 * Reading takes elements in whatever order the decoder reports them and builds the model through a
 * constructor that also takes a bitmask of the elements actually read.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import com.dalmerix.cloud.bean.AlbumRecognizeModel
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

public object AlbumRecognizeSerializer : GeneratedSerializer<AlbumRecognizeModel> {
    /**
     * Every element is added with optional set to true, so the input may omit any of the 13 names.
     * The position of each addElement call is the index that decodeElementIndex returns below and
     * the bit position used in the mask.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumRecognizeModel", AlbumRecognizeSerializer, 13).apply {
            addElement("name", true)
            addElement("postPath", true)
            addElement("pubUrl", true)
            addElement("coverUrl", true)
            addElement("pubCoverUrl", true)
            addElement("id", true)
            addElement("samples", true)
            addElement("pinnedAt", true)
            addElement("createdAt", true)
            addElement("updatedAt", true)
            addElement("edit", true)
            addElement("checked", true)
            addElement("showType", true)
        }

    /**
     * Position i must hold the serializer for descriptor element i: five strings, two ints, three
     * longs, two booleans, then an int for showType. Reordering either list without the other
     * mismatches the types.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, IntSerializer, IntSerializer, LongSerializer, LongSerializer, LongSerializer, BooleanSerializer, BooleanSerializer, IntSerializer)

    /**
     * The encoder receives beginStructure, then the elements written by the model's write method,
     * then endStructure, in that order.
     */
    override fun serialize(encoder: Encoder, value: AlbumRecognizeModel) {
        val writer = encoder.beginStructure(descriptor)
        AlbumRecognizeModel.`write$Self$app_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): AlbumRecognizeModel {
        val reader = decoder.beginStructure(descriptor)
        // Bit i is set when element i is read. Example: input holding only name and id sets bits 0
        // and 5, giving 1 or 32 = 33. The mask is the constructor's first argument.
        var compoundBits = 0
        var name: String? = null
        var postPath: String? = null
        var pubUrl: String? = null
        var coverUrl: String? = null
        var pubCoverUrl: String? = null
        // An element that never arrives keeps its placeholder (null, 0, 0L or false) here. Its bit
        // stays clear, so the mask separates it from an element that was read with the same value.
        var id: Int = 0
        var samples: Int = 0
        var pinnedAt: Long = 0L
        var createdAt: Long = 0L
        var updatedAt: Long = 0L
        var edit: Boolean = false
        var checked: Boolean = false
        var showType: Int = 0
        // The loop runs until the decoder returns DECODE_DONE. A repeated element overwrites its
        // local and leaves its bit set. An index outside 0 to 12 throws UnknownFieldException.
        while (true) {
            when (val tag = reader.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    name = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or 1
                }
                1 -> {
                    postPath = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 1)
                }
                2 -> {
                    pubUrl = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 2)
                }
                3 -> {
                    coverUrl = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 3)
                }
                4 -> {
                    pubCoverUrl = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 4)
                }
                5 -> {
                    id = reader.decodeIntElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 5)
                }
                6 -> {
                    samples = reader.decodeIntElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 6)
                }
                7 -> {
                    pinnedAt = reader.decodeLongElement(descriptor, tag)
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
                    edit = reader.decodeBooleanElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 10)
                }
                11 -> {
                    checked = reader.decodeBooleanElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 11)
                }
                12 -> {
                    showType = reader.decodeIntElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 12)
                }
                else -> {
                    throw UnknownFieldException(tag)
                }
            }
        }
        reader.endStructure(descriptor)
        // Arguments follow descriptor order after the mask, and the final null fills the
        // constructor's trailing marker position.
        return AlbumRecognizeModel(compoundBits, name, postPath, pubUrl, coverUrl, pubCoverUrl, id, samples, pinnedAt, createdAt, updatedAt, edit, checked, showType, null)
    }
}
