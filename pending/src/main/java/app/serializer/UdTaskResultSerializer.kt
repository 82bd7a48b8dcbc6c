/*
 * Converts UdTaskResult to and from kotlinx.serialization's structured form as two elements: an
 * optional Int, total_count, and a required task_list. serialize leaves the writing to the model's
 * write$Self$app_release. deserialize reads both elements in decoder order and records each in a
 * two-bit mask, which is passed first to the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.UdTaskResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object UdTaskResultSerializer : GeneratedSerializer<UdTaskResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.dalmerix.cloud.bean.UdTaskResult",
        generatedSerializer = this,
        elementsCount = 2
    ).apply {
        addElement(
            name = "total_count", isOptional = true
        )
        // This element is marked required in the descriptor, but deserialize makes no check of its
        // own; if it is missing, taskList stays null and bit 2 stays clear.
        addElement(
            name = "task_list",
            isOptional = false
        )
    }

    /**
     * Index 1 takes its serializer from the model's `$childSerializers` table through .value, with
     * no nullable wrapper.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer,
        UdTaskResult.`$childSerializers`[1].value
    )

    override fun serialize(encoder: Encoder, value: UdTaskResult) {
        val structEncoder = encoder.beginStructure(
            descriptor
        )
        UdTaskResult.`write$Self$app_release`(
            value, structEncoder, descriptor
        )
        structEncoder.endStructure(
            descriptor
        )
    }

    override fun deserialize(decoder: Decoder): UdTaskResult {
        val structDecoder = decoder.beginStructure(
            descriptor
        )
        val generatedObject = UdTaskResult.`$childSerializers`
        // Bit 1 marks total_count and bit 2 marks task_list, so input with both gives 3.
        var mask = 0
        var totalCount = 0
        var taskList: List<*>? = null
        var reading = true
        while (reading) {
            val item = structDecoder.decodeElementIndex(
                descriptor
            )
            when (item) {
                -1 -> reading = false
                0 -> {
                    totalCount = structDecoder.decodeIntElement(
                        descriptor, item
                    )
                    mask = mask or 1
                }

                1 -> {
                    // Uses the non-nullable decodeSerializableElement, with the current taskList
                    // as previousValue. The cast is needed because the table entry is not typed as
                    // a List here.
                    taskList = structDecoder.decodeSerializableElement(
                        descriptor,
                        item,
                        generatedObject[1].value,
                        taskList
                    ) as List<*>?
                    mask = mask or 2
                }

                else -> throw UnknownFieldException(item)
            }
        }
        structDecoder.endStructure(
            descriptor
        )
        // If missing from the input, total_count arrives as 0 and task_list as null.
        return UdTaskResult(
            mask,
            totalCount,
            taskList,
            null
        )
    }
}
