/*
 * Reads and writes AlbumTagPageResult with the same six elements and bit layout as the album page
 * result. The difference is that list is required and non-nullable. serialize delegates field
 * output to the model's `write$Self` inside one structure. deserialize gathers values and a
 * bitmask in a loop and builds the model through its constructor, with the mask first and a null
 * last. The list serializer is taken from the model's `$childSerializers` at index 5 in both
 * childSerializers and deserialize.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumTagPageResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object AlbumTagPageResultSerializer : GeneratedSerializer<AlbumTagPageResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumTagPageResult", this, 6).apply {
            addElement("prevCursor", true)
            addElement("nextCursor", true)
            addElement("pageSize", true)
            addElement("hasPrev", true)
            addElement("hasNext", true)
            // Only list is marked non-optional here. Its child serializer is used without
            // nullable, so deserialize reads it with decodeSerializableElement and casts it to a
            // non-null List.
            addElement("list", false)
        }

    override fun serialize(
        encoder: Encoder,
        value: AlbumTagPageResult,
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        AlbumTagPageResult.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }

    /**
     * Positions must match the descriptor: three ints, two booleans, then the list serializer as
     * given by the model.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val dSer = AlbumTagPageResult.`$childSerializers`
        return arrayOf<KSerializer<*>>(
            IntSerializer,
            IntSerializer,
            IntSerializer,
            BooleanSerializer,
            BooleanSerializer,
            dSer[5].value,
        )
    }

    override fun deserialize(decoder: Decoder): AlbumTagPageResult {
        val desc = descriptor
        val input = decoder.beginStructure(desc)

        val dSer = AlbumTagPageResult.`$childSerializers`
        // Locals start at 0, false and null. If list never appears, null still reaches the
        // constructor with bit 0x20 clear.
        var prevCursor: Int= 0
        var nextCursor: Int = 0
        var pageSize: Int = 0
        var hasPrev: Boolean = false
        var hasNext: Boolean = false
        var list: List<*>? = null
        var shouldReader = true
        // one bit per element that was read
        var seen = 0

        // Reads until decodeElementIndex returns -1 and rejects any other unexpected index with
        // UnknownFieldException. When all six elements arrive, seen ends as 0x3F.
        while (shouldReader) {
            val index = input.decodeElementIndex(desc)
            when(index) {
                -1 -> {
                    shouldReader = false
                }
                0 -> {
                    prevCursor = input.decodeIntElement(desc, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    nextCursor = input.decodeIntElement(desc, 1)
                    seen = seen or 0x2
                }
                2 -> {
                    pageSize = input.decodeIntElement(desc, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    hasPrev = input.decodeBooleanElement(desc, 3)
                    seen = seen or 0x8
                }
                4 -> {
                    hasNext = input.decodeBooleanElement(desc, 4)
                    seen = seen or 0x10
                }
                5 -> {
                    // The existing list is handed in as the previous value. The non-null cast
                    // follows from the element being decoded without nullable.
                    list = input.decodeSerializableElement(desc, 5, dSer[5].value, list) as List<*>
                    seen = seen or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(desc)
        return AlbumTagPageResult(
            seen,
            prevCursor,
            nextCursor,
            pageSize,
            hasPrev,
            hasNext,
            list,
            null
        )
    }
}
