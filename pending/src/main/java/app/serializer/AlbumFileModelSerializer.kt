/*
 * Converts AlbumFileModel to and from any kotlinx.serialization format as a structure of 17 named
 * elements. The descriptor fixes each element's name and position, and childSerializers gives the
 * serializer for each element at the same position. serialize opens a structure and lets
 * AlbumFileModel.`write$Self` write the fields. deserialize reads elements by index into locals,
 * records each one in a bitmask, then builds the model. The descriptor, childSerializers, the
 * decode branches and the constructor call all depend on this one element order, so inserting,
 * removing or reordering an element means changing all of them together. The file-level
 * suppression lets this code reference declarations that visibility rules would otherwise reject,
 * such as the internal PluginGeneratedSerialDescriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumFileModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Suppress(
    names = [
        "DuplicatedCode",
        "LocalVariableName",
        "RedundantCompanionReference",
        "RedundantVisibilityModifier"
    ]
)
/**
 * The opt-in is needed because GeneratedSerializer and PluginGeneratedSerialDescriptor are
 * annotated with InternalSerializationApi.
 */
@OptIn(InternalSerializationApi::class)
object AlbumFileModelSerializer :
    GeneratedSerializer<AlbumFileModel> {
    /**
     * elementsCount must equal the number of addElement calls below. Each element's position in
     * that list is the index that deserialize switches on and that childSerializers answers for.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "com.dalmerix.cloud.bean.AlbumFileModel",
            generatedSerializer = this,
            elementsCount = 17
        ).apply {
            // Every element is added with isOptional = true, so the descriptor reports all 17 as
            // optional. The strings are the keys a format reads and writes, so is_external_disk
            // and is_dir differ from the Kotlin spelling of their locals.
            addElement("name", true)
            addElement("path", true)
            addElement("pubUrl", true)
            addElement("isFavorite", true)
            addElement("size", true)
            addElement("fileType", true)
            addElement("duration", true)
            addElement("albumRelateId", true)
            addElement("is_external_disk", true)
            addElement("shootingDate", true)
            addElement("modifyDate", true)
            addElement("label", true)
            addElement("is_dir", true)
            addElement("faceId", true)
            addElement("photoId", true)
            addElement("edit", true)
            addElement("checked", true)
        }

    /**
     * beginStructure and endStructure must bracket the element writes. `write$Self` receives the
     * same descriptor, so the indices it writes match the ones deserialize expects.
     */
    public override fun serialize(
        encoder: Encoder,
        value: AlbumFileModel
    ): Unit {
        val serialDesc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        AlbumFileModel.`write$Self`(value, output, serialDesc)
        output.endStructure(serialDesc)
    }

    /**
     * Returns one serializer per element in descriptor order; for example, position 4 is Long for
     * size and position 11 is String for label. A mismatch with the descriptor or with the decode
     * calls would pair an element with the wrong primitive type.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Boolean.serializer(),
        Long.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Long.serializer(),
        Long.serializer(),
        String.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Boolean.serializer(),
        Boolean.serializer()
    )

    /**
     * Elements are accepted in whatever order the decoder reports them, so input need not follow
     * descriptor order.
     */
    public override fun deserialize(decoder: Decoder): AlbumFileModel {
        val serialDesc: SerialDescriptor = descriptor
        val composite: CompositeDecoder = decoder.beginStructure(serialDesc)
        var decoding: Boolean = true
        // Bit i is set when element i is decoded; for example, input carrying only name and size
        // gives 0b1 or 0b10000 = 17. The locals start at 0, false or null, so this mask is the
        // only record of which elements were actually present.
        var seen: Int = 0

        var name: String? = null
        var path: String? = null
        var pubUrl: String? = null
        var isFavorite: Boolean = false
        var size: Long = 0
        var fileType: Int = 0
        var duration: Int = 0
        var albumRelateId: Int = 0
        var isExternalDisk: Int = 0
        var shootingDate: Long = 0
        var modifyDate: Long = 0
        var label: String? = null
        var isDir: Int = 0
        var faceId: Int = 0
        var photoId: Int = 0
        var edit: Boolean = false
        var checked: Boolean = false
        // Loops until decodeElementIndex returns -1 (CompositeDecoder.DECODE_DONE). If an element
        // appears twice, the later value overwrites the local and its bit simply stays set.
        while (decoding) {
            val index: Int = composite.decodeElementIndex(serialDesc)
            // Any index outside 0..16 other than -1 is rejected with UnknownFieldException rather
            // than skipped.
            when (index) {
                -1 -> decoding = false
                0 -> {
                    // decodeStringElement yields a non-null String, so name, path, pubUrl and
                    // label end up null only when their element is absent.
                    name = composite.decodeStringElement(serialDesc, 0)
                    seen = seen or 0b1
                }
                1 -> {
                    path = composite.decodeStringElement(serialDesc, 1)
                    seen = seen or 0b10
                }
                2 -> {
                    pubUrl = composite.decodeStringElement(serialDesc, 2)
                    seen = seen or 0b100
                }
                3 -> {
                    isFavorite = composite.decodeBooleanElement(serialDesc, 3)
                    seen = seen or 0b1000
                }
                4 -> {
                    size = composite.decodeLongElement(serialDesc, 4)
                    seen = seen or 0b10000
                }
                5 -> {
                    fileType = composite.decodeIntElement(serialDesc, 5)
                    seen = seen or 0b100000
                }
                6 -> {
                    duration = composite.decodeIntElement(serialDesc, 6)
                    seen = seen or 0b1000000
                }
                7 -> {
                    albumRelateId = composite.decodeIntElement(serialDesc, 7)
                    seen = seen or 0b10000000
                }
                8 -> {
                    isExternalDisk = composite.decodeIntElement(serialDesc, 8)
                    seen = seen or 0b100000000
                }
                9 -> {
                    shootingDate = composite.decodeLongElement(serialDesc, 9)
                    seen = seen or 0b1000000000
                }
                10 -> {
                    modifyDate = composite.decodeLongElement(serialDesc, 10)
                    seen = seen or 0b10000000000
                }
                11 -> {
                    label = composite.decodeStringElement(serialDesc, 11)
                    seen = seen or 0b100000000000
                }
                12 -> {
                    isDir = composite.decodeIntElement(serialDesc, 12)
                    seen = seen or 0b1000000000000
                }
                13 -> {
                    faceId = composite.decodeIntElement(serialDesc, 13)
                    seen = seen or 0b10000000000000
                }
                14 -> {
                    photoId = composite.decodeIntElement(serialDesc, 14)
                    seen = seen or 0b100000000000000
                }
                15 -> {
                    edit = composite.decodeBooleanElement(serialDesc, 15)
                    seen = seen or 0b1000000000000000
                }
                16 -> {
                    checked = composite.decodeBooleanElement(serialDesc, 16)
                    seen = seen or 0b10000000000000000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure is called after DECODE_DONE and before the result is built, so the decoder
        // finishes consuming the structure first.
        composite.endStructure(serialDesc)
        // The mask comes first, then the 17 locals in descriptor order, then a trailing null.
        // Seven Int, three Long, four String and three Boolean values sit side by side, so
        // swapping two of the same type would still compile but would mix up fields.
        return AlbumFileModel(
            seen,
            name,
            path,
            pubUrl,
            isFavorite,
            size,
            fileType,
            duration,
            albumRelateId,
            isExternalDisk,
            shootingDate,
            modifyDate,
            label,
            isDir,
            faceId,
            photoId,
            edit,
            checked,
            null
        )
    }
}
