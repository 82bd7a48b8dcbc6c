// The plugin-style serializer helpers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.BitrateSupportModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for BitrateSupportModel with four optional elements, three ints and a string. Their
 * order in the descriptor fixes the element indices and bit positions used below.
 */
@OptIn(InternalSerializationApi::class)
object BitrateSupportModelSerializer : GeneratedSerializer<BitrateSupportModel> {
    override val descriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.BitrateSupportModel", this, 4).apply {
        addElement("profile", true)
        addElement("width", true)
        addElement("height", true)
        addElement("desc", true)
    }

    /**
     * The order must match the descriptor: profile, width and height are Int, and desc is String.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        String.serializer(),
    )

    override fun serialize(encoder: Encoder, value: BitrateSupportModel) {
        val output = encoder.beginStructure(descriptor)
        BitrateSupportModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Decodes keys in whatever order the format yields them. Each element index i sets bit 1 shl i
     * in seen, and -1 ends the loop.
     */
    override fun deserialize(decoder: Decoder): BitrateSupportModel {
        val input = decoder.beginStructure(descriptor)
        var seen = 0
        // Zero and null are placeholders for elements missing from the input; seen, not these
        // values, records absence.
        var field0 = 0
        var field1 = 0
        var field2 = 0
        var field3: String? = null
        var next = true

        while (next) {
            val idx = input.decodeElementIndex(descriptor)
            when (idx) {
                0 -> { field0 = input.decodeIntElement(descriptor, 0); seen = seen or 1 }

                1 -> { field1 = input.decodeIntElement(descriptor, 1); seen = seen or 2 }

                2 -> { field2 = input.decodeIntElement(descriptor, 2); seen = seen or 4 }

                // Bit 8 marks desc; for input with only profile and desc, seen ends as 1 or 8 = 9.
                3 -> { field3 = input.decodeStringElement(descriptor, 3); seen = seen or 8 }

                -1 -> next = false

                else -> throw UnknownFieldException(idx)
            }
        }
        // Must follow the -1 from decodeElementIndex so the format can close the object it opened
        // with beginStructure.
        input.endStructure(descriptor)
        // The bitmask tells the bean which elements were present.
        return BitrateSupportModel(seen, field0, field1, field2, field3, null)
    }
}
