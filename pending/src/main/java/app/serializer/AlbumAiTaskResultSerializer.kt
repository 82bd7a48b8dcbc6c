/*
 * Converts AlbumAiTaskResult to and from a seven-element structure for kotlinx.serialization
 * formats. The descriptor fixes each element's serial name and index, and childSerializers lists
 * the element serializers in that same index order. serialize opens a structure and leaves the
 * element writing to the class's own write function. deserialize reads elements in whatever order
 * the format reports them, sets one bit per element read, and passes that mask to the constructor
 * with the values.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumAiTaskResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object AlbumAiTaskResultSerializer : GeneratedSerializer<AlbumAiTaskResult> {
    /**
     * Element indices follow the addElement order, so name is 0 and createdAt is 6. The true flag
     * marks every element optional, so input may omit any of them, or all of them. Passing this
     * lets the descriptor take element descriptors from childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumAiTaskResult", this, 7).apply {
        addElement("name", true)
        addElement("status", true)
        addElement("total", true)
        addElement("success", true)
        addElement("failed", true)
        addElement("errorMsg", true)
        addElement("createdAt", true)
    }

    public override fun serialize(encoder: Encoder, `value`: AlbumAiTaskResult) {
        val descriptor: SerialDescriptor = descriptor
        val msgWriter: CompositeEncoder = encoder.beginStructure(descriptor)
        // The class's write function puts the elements into msgWriter; this object only opens and
        // closes the structure around it.
        AlbumAiTaskResult.`write$Self$app_release`(value, msgWriter, descriptor)
        msgWriter.endStructure(descriptor)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = kotlin.run {
        // Entry i must match descriptor index i: strings for name and errorMsg, ints for the four
        // counters, and a long for createdAt.
        arrayOf<KSerializer<*>>(StringSerializer, IntSerializer, IntSerializer, IntSerializer, IntSerializer, StringSerializer, LongSerializer)
    }

    public override fun deserialize(decoder: Decoder): AlbumAiTaskResult {
        // bit mask of the elements present in the input
        var seen: Int = 0
        var local_name: String? = null
        var local_status: Int = 0
        var local_total: Int = 0
        var local_success: Int = 0
        var local_failed: Int = 0
        var local_errorMsg: String? = null
        var local_createdAt: Long = 0L
        val descriptor: SerialDescriptor = descriptor
        val msgReader: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        // The loop runs until decodeElementIndex returns -1. Indices come in the format's order,
        // not always 0 to 6, and any index outside 0..6 throws UnknownFieldException.
        while (reading) {
            val index: Int = msgReader.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }

                0 -> {
                    seen = seen or 0x1
                    local_name = msgReader.decodeStringElement(descriptor, 0)
                }

                1 -> {
                    seen = seen or 0x2
                    local_status = msgReader.decodeIntElement(descriptor, 1)
                }

                2 -> {
                    seen = seen or 0x4
                    local_total = msgReader.decodeIntElement(descriptor, 2)
                }

                3 -> {
                    seen = seen or 0x8
                    local_success = msgReader.decodeIntElement(descriptor, 3)
                }

                4 -> {
                    seen = seen or 0x10
                    local_failed = msgReader.decodeIntElement(descriptor, 4)
                }

                5 -> {
                    seen = seen or 0x20
                    local_errorMsg = msgReader.decodeStringElement(descriptor, 5)
                }

                6 -> {
                    seen = seen or 0x40
                    local_createdAt = msgReader.decodeLongElement(descriptor, 6)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        msgReader.endStructure(descriptor)
        // Bit i of seen is set when index i was read. Input holding only name and total gives 0x1
        // or 0x4 = 0x5, and the other five arguments are the placeholder nulls and zeros. A
        // repeated element overwrites the earlier value.
        return AlbumAiTaskResult(seen, local_name, local_status, local_total, local_success, local_failed, local_errorMsg, local_createdAt, null)
    }
}
