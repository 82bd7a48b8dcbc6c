/*
 * Converts TaskProgressResult through four optional elements: taskId (string, index 0) and three
 * ints, status (index 1), cur_progress (index 2) and total_progress (index 3). The init descriptor
 * defines these indices and the encoded names. childSerializers, the if chain in deserialize and
 * the constructor arguments all follow the same order. serialize opens a structure, hands element
 * writing to the companion's write$Self and closes it. deserialize loops until -1, recording index
 * n as bit value 1 shl n.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.TaskProgressResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object TaskProgressResultSerializer : GeneratedSerializer<TaskProgressResult> {
    override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: TaskProgressResult) {
        val serialDesc: SerialDescriptor = descriptor
        val structEncoder = encoder.beginStructure(serialDesc)
        TaskProgressResult.Companion.`write$Self`(value, structEncoder, serialDesc)
        structEncoder.endStructure(serialDesc)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // String for taskId, then three Int serializers for indices 1 to 3.
        return arrayOf(
            String.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): TaskProgressResult {
        val serialDesc: SerialDescriptor = descriptor
        val structReader = decoder.beginStructure(serialDesc)
        // Int locals start at 0, so a progress of 0 and a missing progress differ only in the
        // mask.
        var status = 0
        var curProgress = 0
        var totalProgress = 0
        // For example, a payload with taskId and cur_progress gives 1 + 4 = 5, and one with all
        // four elements gives 15.
        var bitMask0 = 0
        var taskId = null as String?
        var continueReading = true
        while (continueReading) {
            val readTag = structReader.decodeElementIndex(serialDesc)
            if (readTag == -1) {
                continueReading = false
            } else if (readTag == 0) {
                taskId = structReader.decodeStringElement(serialDesc, 0)
                bitMask0 = bitMask0 or 1
            } else if (readTag == 1) {
                status = structReader.decodeIntElement(serialDesc, 1)
                bitMask0 = bitMask0 or 2
            } else if (readTag == 2) {
                curProgress = structReader.decodeIntElement(serialDesc, 2)
                bitMask0 = bitMask0 or 4
            } else {
                // Only index 3 is still accepted at this point; any other value throws
                // UnknownFieldException.
                if (readTag != 3) {
                    throw UnknownFieldException(readTag)
                }
                totalProgress = structReader.decodeIntElement(serialDesc, 3)
                bitMask0 = bitMask0 or 8
            }
        }
        structReader.endStructure(serialDesc)
        // Arguments are taskId, status, curProgress and totalProgress, in descriptor order.
        return TaskProgressResult(bitMask0, taskId, status, curProgress, totalProgress, null)
    }

    init {
        val generatedSerialDescriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.dalmerix.cloud.bean.TaskProgressResult",
            this,
            4
        )
        generatedSerialDescriptor.addElement("taskId", true)
        generatedSerialDescriptor.addElement("status", true)
        // The encoded names use underscores, while the locals are named curProgress and
        // totalProgress.
        generatedSerialDescriptor.addElement("cur_progress", true)
        generatedSerialDescriptor.addElement("total_progress", true)
        descriptor = generatedSerialDescriptor
    }
}
