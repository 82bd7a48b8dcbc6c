// The plugin-style serializer helpers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.StorageStageResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for StorageStageResult with six optional elements, four Int values followed by two
 * String values. Element i corresponds to childSerializers[i], to decode branch i and to bit 1 shl
 * i.
 */
@OptIn(InternalSerializationApi::class)
object StorageStageResultSerializer : GeneratedSerializer<StorageStageResult> {
    /**
     * The count 6 must match the addElement calls. Changing the order here shifts the indices used
     * in both childSerializers and deserialize.
     */
    override val descriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.StorageStageResult", this, 6).apply {
        addElement("stage", true)
        addElement("status", true)
        addElement("progress", true)
        addElement("code", true)
        addElement("message", true)
        addElement("device", true)
    }

    /**
     * Int slots 0 to 3 are stage, status, progress and code; String slots 4 and 5 are message and
     * device.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        String.serializer(),
        String.serializer(),
    )

    override fun serialize(encoder: Encoder, value: StorageStageResult) {
        val output = encoder.beginStructure(descriptor)
        StorageStageResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): StorageStageResult {
        val input = decoder.beginStructure(descriptor)
        var seen = 0
        // Int fields default to 0 and strings to null only as placeholders; seen records which
        // keys were actually read.
        var field0 = 0
        var field1 = 0
        var field2 = 0
        var field3 = 0
        var field4: String? = null
        var field5: String? = null
        var next = true

        while (next) {
            val idx = input.decodeElementIndex(descriptor)
            // -1 is listed first; branch order does not matter, since each branch matches one
            // distinct index.
            when (idx) {
                -1 -> next = false

                0 -> { field0 = input.decodeIntElement(descriptor, 0); seen = seen or 1 }

                1 -> { field1 = input.decodeIntElement(descriptor, 1); seen = seen or 2 }

                2 -> { field2 = input.decodeIntElement(descriptor, 2); seen = seen or 4 }

                3 -> { field3 = input.decodeIntElement(descriptor, 3); seen = seen or 8 }

                // 0x10 is 1 shl 4 for message. Input carrying stage, progress and device gives
                // seen = 1 or 4 or 0x20 = 0x25.
                4 -> { field4 = input.decodeStringElement(descriptor, 4); seen = seen or 0x10 }

                5 -> { field5 = input.decodeStringElement(descriptor, 5); seen = seen or 0x20 }

                else -> throw UnknownFieldException(idx)
            }
        }
        // Closes the structure after the loop, before the bean is built from the collected fields.
        input.endStructure(descriptor)
        // The bitmask tells the bean which elements were present.
        return StorageStageResult(seen, field0, field1, field2, field3, field4, field5, null)
    }
}
