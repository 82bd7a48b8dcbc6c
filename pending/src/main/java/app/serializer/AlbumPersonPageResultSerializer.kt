/*
 * Reads and writes AlbumPersonPageResult as a structure of nine elements: five Int paging fields,
 * three Boolean flags and a required "list". The descriptor fixes the element order. That order is
 * shared by childSerializers, the when branches in deserialize and the bit positions of seenMask.
 * Serialization hands off to the bean's write$Self. Deserialization gathers whatever elements
 * arrive, then passes every value and the mask to the constructor in descriptor order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumPersonPageResult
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

object AlbumPersonPageResultSerializer : GeneratedSerializer<AlbumPersonPageResult> {
    /**
     * The position of each addElement call is that element's index. Inserting or reordering one
     * shifts every later branch, childSerializers entry and mask bit. Only "list" is marked not
     * optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.AlbumPersonPageResult", this, 9
    ).apply {
        addElement("prevCursor", true)
        addElement("nextCursor", true)
        addElement("pageSize", true)
        addElement("total", true)
        addElement("all", true)
        addElement("hasPrev", true)
        addElement("hasNext", true)
        addElement("enableFace", true)
        addElement("list", false)
    }

    override fun serialize(encoder: Encoder, value: AlbumPersonPageResult) {
        // write$Self has to run between beginStructure and endStructure, because it writes into
        // the composite encoder returned here.
        encoder.beginStructure(descriptor).apply {
            AlbumPersonPageResult.`write$Self`(value, this, descriptor)
            endStructure(descriptor)
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = AlbumPersonPageResult.`$childSerializers`
        // Entries line up with descriptor indices: 0 to 4 are Int, 5 to 7 are Boolean, and 8 comes
        // from the bean's own table.
        return arrayOf(
            IntSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            BooleanSerializer,
            BooleanSerializer,
            BooleanSerializer,
            childSerializers[8].value,
        )
    }

    override fun deserialize(decoder: Decoder): AlbumPersonPageResult {
        val reader = decoder.beginStructure(descriptor)
        val childSerializers = AlbumPersonPageResult.`$childSerializers`
        // bit i is set once element i has been read
        var seenMask = 0
        // Each local starts at 0, false or null. For any element missing from the input, that
        // starting value is what the constructor receives, and the element's mask bit stays clear.
        var prevCursor = 0
        var nextCursor = 0
        var pageSize = 0
        var total = 0
        var all = 0
        var hasPrev = false
        var hasNext = false
        var enableFace = false
        var list: List<*>? = null
        var isCont = true
        while (isCont) {
            // -1 means the input is done. Indices outside 0 to 8 raise UnknownFieldException.
            when (val index = reader.decodeElementIndex(descriptor)) {
                -1 -> isCont = false
                0 -> {
                    prevCursor = reader.decodeIntElement(descriptor, 0)
                    // Element i sets bit 1 shl i. For example, input holding only pageSize and
                    // list sets 4 or 0x100, so seenMask ends as 0x104, which is 260.
                    seenMask = seenMask or 1
                }
                1 -> {
                    nextCursor = reader.decodeIntElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 -> {
                    pageSize = reader.decodeIntElement(descriptor, 2)
                    seenMask = seenMask or 4
                }
                3 -> {
                    total = reader.decodeIntElement(descriptor, 3)
                    seenMask = seenMask or 8
                }
                4 -> {
                    all = reader.decodeIntElement(descriptor, 4)
                    seenMask = seenMask or 0x10
                }
                5 -> {
                    hasPrev = reader.decodeBooleanElement(descriptor, 5)
                    seenMask = seenMask or 0x20
                }
                6 -> {
                    hasNext = reader.decodeBooleanElement(descriptor, 6)
                    seenMask = seenMask or 0x40
                }
                7 -> {
                    enableFace = reader.decodeBooleanElement(descriptor, 7)
                    seenMask = seenMask or 0x80
                }
                8 -> {
                    // The earlier list is passed as the previous value, so a repeated "list"
                    // element reaches the format with it. The result is cast to List<*>.
                    list = reader.decodeSerializableElement(descriptor, 8, childSerializers[8].value, list) as List<*>
                    seenMask = seenMask or 0x100
                }
                else -> throw UnknownFieldException(index)
            }
        }
        reader.endStructure(descriptor)
        // The arguments follow descriptor order after the mask. The trailing null fills the
        // constructor's last parameter. A missing "list" is not rejected here: it arrives as null
        // with bit 0x100 clear.
        return AlbumPersonPageResult(
            seenMask,
            prevCursor,
            nextCursor,
            pageSize,
            total,
            all,
            hasPrev,
            hasNext,
            enableFace,
            list,
            null,
        )
    }
}
