/*
 * Reads and writes TaskIdResult through kotlinx.serialization as one optional string element,
 * taskId. serialize places the model's own write method between beginStructure and endStructure.
 * deserialize reads indices until -1, keeps taskId and sets bit 1 when it is present, then builds
 * the result from the mask and the value.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.TaskIdResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object TaskIdResultSerializer : GeneratedSerializer<TaskIdResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.TaskIdResult", this, 1).also { ds ->
            ds.addElement("taskId", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: TaskIdResult) {
        val output = encoder.beginStructure(descriptor)
        TaskIdResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // This single entry is for index 0, matching the one addElement call.
        return arrayOf(StringSerializer)
    }

    override fun deserialize(decoder: Decoder): TaskIdResult {
        val input = decoder.beginStructure(descriptor)
        var taskId: String? = null
        var readField = 1
        // bit n is set once element n has been read
        var flag = 0
        // If taskId appears twice, the later value overwrites the earlier one and the bit stays 1.
        while (readField != 0) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> readField = 0
                0 -> {
                    taskId = input.decodeStringElement(descriptor, 0)
                    flag = flag or 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // An empty object yields TaskIdResult(0, null, null).
        return TaskIdResult(flag, taskId, null)
    }
}
