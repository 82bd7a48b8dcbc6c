/*
 * Encodes and decodes AlbumPageResult, a paging structure with three int elements, two boolean
 * flags and a nullable list, all marked optional in the descriptor. serialize wraps the model's
 * `write$Self` between beginStructure and endStructure. deserialize loops over the element indices
 * the decoder supplies and stores each value in a local that starts at 0, false or null, setting
 * one bit per element read. The list's serializer is not fixed here; it comes from the model's
 * `$childSerializers` table at index 5, both in childSerializers and when decoding.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumPageResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object AlbumPageResultSerializer : GeneratedSerializer<AlbumPageResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumPageResult", this, 6).apply {
            addElement("prevCursor", true)
            addElement("nextCursor", true)
            addElement("pageSize", true)
            addElement("hasPrev", true)
            addElement("hasNext", true)
            addElement("list", true)
        }

    override fun serialize(
        encoder: Encoder,
        value: AlbumPageResult,
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        AlbumPageResult.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }

    /**
     * Order must match the addElement calls. Wrapping the list entry in nullable keeps it
     * consistent with decodeNullableSerializableElement in deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val dSer = AlbumPageResult.`$childSerializers`
        return arrayOf<KSerializer<*>>(
            IntSerializer,
            IntSerializer,
            IntSerializer,
            BooleanSerializer,
            BooleanSerializer,
            dSer[5].value.nullable,
        )
    }

    override fun deserialize(decoder: Decoder): AlbumPageResult {
        val desc = descriptor
        val input = decoder.beginStructure(desc)

        val dSer = AlbumPageResult.`$childSerializers`
        // These starting values reach the constructor for any element missing from the input. Only
        // the bitmask distinguishes a decoded 0 or false from an element that never appeared.
        var prevCursor: Int= 0
        var nextCursor: Int = 0
        var pageSize: Int = 0
        var hasPrev: Boolean = false
        var hasNext: Boolean = false
        var list: List<*>? = null
        var shouldReader = true
        // one bit per element that was read
        var seen = 0

        // decodeElementIndex returns -1 when the structure has no more elements, which ends the
        // loop; indices outside 0..5 raise UnknownFieldException.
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
                    // The current list is passed as the previous value, and the cast keeps
                    // nullability, so an explicit null is stored as null. Input with only pageSize
                    // and hasNext ends with seen = 0x4 or 0x10 = 0x14.
                    list = input.decodeNullableSerializableElement(desc, 5, dSer[5].value, list) as List<*>?
                    seen = seen or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(desc)
        return AlbumPageResult(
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
