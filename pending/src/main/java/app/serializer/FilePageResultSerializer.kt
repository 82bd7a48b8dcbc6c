/*
 * Converts FilePageResult, two Int counters plus a list of AlbumFileModel, to and from
 * kotlinx.serialization formats. The counters use built-in Int serializers. The list's serializer
 * is taken from the lazily initialised array FilePageResult.`$childSerializers`, both in
 * childSerializers and in deserialize. serialize delegates element writing to the model's
 * `write$Self`, and deserialize records each decoded element in a bitmask and passes it, with the
 * values, to the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.FilePageResult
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

/**
 * UNCHECKED_CAST is listed because the list comes back as Any? from a KSerializer<Any?> and is
 * cast to List<AlbumFileModel>?.
 */
@Suppress(
    names = [
        "DuplicatedCode",
        "LocalVariableName",
        "RedundantCompanionReference",
        "RedundantVisibilityModifier",
        "UNCHECKED_CAST"
    ]
)
@OptIn(InternalSerializationApi::class)
object FilePageResultSerializer :
    GeneratedSerializer<FilePageResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "com.dalmerix.cloud.bean.FilePageResult",
            generatedSerializer = this,
            elementsCount = 3
        ).apply {
            addElement("count", true)
            addElement("total_count", true)
            // file_list is the only element added with isOptional = false, so the descriptor
            // reports it as required while count and total_count are optional.
            addElement("file_list", false)
        }

    public override fun serialize(
        encoder: Encoder,
        value: FilePageResult
    ): Unit {
        val serialDesc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        FilePageResult.`write$Self`(value, output, serialDesc)
        output.endStructure(serialDesc)
    }

    /**
     * Position 2 reads the Lazy at the same index of the model's array and resolves it with value,
     * so that serializer is created on first use.
     */
    public override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf(
        Int.serializer(),
        Int.serializer(),
        FilePageResult.`$childSerializers`[2].value
            )

    public override fun deserialize(decoder: Decoder): FilePageResult {
        val serialDesc: SerialDescriptor = descriptor
        val composite: CompositeDecoder = decoder.beginStructure(serialDesc)
        // The array is typed Lazy<KSerializer<Any?>>, which is why the decoded list needs a cast
        // below.
        val childSerializers: Array<Lazy<KSerializer<Any?>>> = FilePageResult.`$childSerializers`
        var decoding: Boolean = true
        var seen: Int = 0

        var count: Int = 0
        var totalCount: Int = 0
        var fileList: List<AlbumFileModel>? = null
        while (decoding) {
            val index: Int = composite.decodeElementIndex(serialDesc)
            when (index) {
                -1 -> decoding = false
                0 -> {
                    count = composite.decodeIntElement(serialDesc, 0)
                    seen = seen or 0b1
                }
                1 -> {
                    totalCount = composite.decodeIntElement(serialDesc, 1)
                    seen = seen or 0b10
                }
                2 -> {
                    // The current fileList is passed as the previous value, which a decoder may
                    // use when the same element appears again; on the first read it is null.
                    fileList = composite.decodeSerializableElement(serialDesc, 2, childSerializers[2].value, fileList) as List<AlbumFileModel>?
                    seen = seen or 0b100
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(serialDesc)
        // fileList is null here when file_list never appeared, and seen then lacks bit 2; for
        // example, only the two counts give 0b11 = 3.
        return FilePageResult(seen, count, totalCount, fileList, null)
    }
}
