// The generated serializers rely on the serialization library's internal plugin-support classes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.StringSerializer
import com.dalmerix.cloud.bean.AlbumSearchPageResult

/**
 * Converts AlbumSearchPageResult to and from three indexed elements: total (0), highlightCharacter
 * (1) and files (2).
 */
object AlbumSearchPageResultSerializer : GeneratedSerializer<AlbumSearchPageResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumSearchPageResult", this, 3).apply {
        this.addElement("total", true)
        this.addElement("highlightCharacter", true)
        // Passing false marks files as required, while total and highlightCharacter were added
        // with true and may be missing from the input.
        this.addElement("files", false)
    }

    override fun serialize(encoder: Encoder, value: AlbumSearchPageResult) {
        val output = encoder.beginStructure(descriptor)
        // The value's own `write$Self$app_release` writes the elements into the open structure, so
        // it must run between beginStructure and endStructure.
        AlbumSearchPageResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Entries line up with element indexes, and files takes the same `$childSerializers` entry
     * that deserialize reads with, so both directions agree.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, StringSerializer, AlbumSearchPageResult.`$childSerializers`[2].value)

    override fun deserialize(decoder: Decoder): AlbumSearchPageResult {
        val input = decoder.beginStructure(descriptor)
        // One bit per element index records what was read; for example, input holding only total
        // and files ends with 0x01 or 0x04, which is 0x05.
        var fieldBits = 0
        var total: Int = 0
        var highlightCharacter: String? = null
        var files: List<*>? = null
        var isTagRead = true
        while (isTagRead) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> isTagRead = false
                0 -> {
                    total = input.decodeIntElement(descriptor, 0)
                    fieldBits = fieldBits or 0x01
                }
                1 -> {
                    highlightCharacter = input.decodeStringElement(descriptor, 1)
                    fieldBits = fieldBits or 0x02
                }
                2 -> {
                    // The list read so far is passed back in, so the list serializer can merge a
                    // repeated files element with earlier content.
                    files = input.decodeSerializableElement(descriptor, 2, AlbumSearchPageResult.`$childSerializers`[2].value, files) as List<*>?
                    fieldBits = fieldBits or 0x04
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Elements never seen keep their starting values here, 0 or null, and go to the
        // constructor with their bits clear.
        return AlbumSearchPageResult(fieldBits, total, highlightCharacter, files, null)
    }


}
