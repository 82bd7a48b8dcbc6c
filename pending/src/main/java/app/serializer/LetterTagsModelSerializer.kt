// The plugin-style serializer helpers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.serializer

import com.dalmerix.cloud.bean.LetterTagsModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for LetterTagsModel with an optional String letter at index 0 and a required tags
 * list at index 1. Presence is recorded as bits 1 and 2.
 */
@OptIn(InternalSerializationApi::class)
object LetterTagsModelSerializer : GeneratedSerializer<LetterTagsModel> {
    override val descriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.LetterTagsModel", this, 2).apply {
        addElement("letter", true)
        addElement("tags", false)
    }

    /**
     * String comes from the builtins. The tags serializer is read from the bean's
     * `$childSerializers` at index 1, the same slot deserialize uses.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        LetterTagsModel.`$childSerializers`[1].value as KSerializer<*>,
    )

    override fun serialize(encoder: Encoder, value: LetterTagsModel) {
        val output = encoder.beginStructure(descriptor)
        LetterTagsModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Reads elements until decodeElementIndex returns -1, and throws UnknownFieldException for any
     * other index besides 0 and 1.
     */
    override fun deserialize(decoder: Decoder): LetterTagsModel {
        val input = decoder.beginStructure(descriptor)
        val serializers = LetterTagsModel.`$childSerializers`
        var seen = 0
        // Both fields start null; the mask, not nullness, records which keys appeared.
        var field0: String? = null
        var field1: List<*>? = null
        var next = true

        while (next) {
            val idx = input.decodeElementIndex(descriptor)
            when (idx) {
                0 -> { field0 = input.decodeStringElement(descriptor, 0); seen = seen or 1 }

                // The earlier tags value is handed back as the previous value if the key appears
                // twice.
                1 -> { field1 = input.decodeSerializableElement(descriptor, 1, serializers[1].value as KSerializer<List<*>?>, field1); seen = seen or 2 }

                -1 -> next = false

                else -> throw UnknownFieldException(idx)
            }
        }
        // Ending the structure after the loop lets the format consume the object's close before
        // the bean is built.
        input.endStructure(descriptor)
        // The bitmask tells the bean which elements were present.
        return LetterTagsModel(seen, field0, field1, null)
    }
}
