/*
 * Converts AlbumAiFaceSettingResult to and from any kotlinx.serialization format as a structure
 * with three elements: an Int named samples and two Floats named eps and score. serialize writes
 * the fields through the model's write$Self. deserialize reads elements in any order and passes a
 * bit mask of the elements it saw to the model's constructor. The descriptor, childSerializers()
 * and the index cases all share one element order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumAiFaceSettingResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object AlbumAiFaceSettingResultSerializer : GeneratedSerializer<AlbumAiFaceSettingResult> {
    /**
     * The count 3 must equal the number of addElement calls. Passing this object lets the
     * descriptor take its element descriptors from childSerializers().
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumAiFaceSettingResult",
            AlbumAiFaceSettingResultSerializer, 3).apply {
        // Every element is flagged optional, and the loop below never insists on any index
        // appearing.
        addElement("samples", true)
        addElement("eps", true)
        addElement("score", true)
    }

    override fun serialize(encoder: Encoder, value: AlbumAiFaceSettingResult) = encoder.beginStructure(descriptor).run {
        AlbumAiFaceSettingResult.`write$Self`(value, this, descriptor)
        endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Int.serializer(), Float.serializer(), Float.serializer())

    override fun deserialize(decoder: Decoder): AlbumAiFaceSettingResult {
        val sd = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seen = 0
        // Placeholders for elements that never arrive. A decoded 0 or 0f looks the same, so only
        // the mask tells an absent element from a zero one.
        var r_samples = 0
        var r_eps = 0f
        var r_score = 0f
        loop@ while (true) {
            // The index -1 means the structure is done. Any index not listed below, including a
            // negative unknown-name code, ends in UnknownFieldException.
            val index = sd.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { break@loop }
                // For example, if samples and score are read, seen becomes 1 or 4 = 5. A repeated
                // key overwrites the value and leaves the mask unchanged.
                0 -> { r_samples = sd.decodeIntElement(descriptor, 0); seen = seen or 1 }
                1 -> { r_eps = sd.decodeFloatElement(descriptor, 1); seen = seen or 2 }
                2 -> { r_score = sd.decodeFloatElement(descriptor, 2); seen = seen or 4 }
                else -> throw UnknownFieldException(index)
            }
        }
        // Closes the structure opened above. The decoder is left inside the object until this
        // runs.
        sd.endStructure(descriptor)
        return AlbumAiFaceSettingResult(seen, r_samples, r_eps, r_score, null)
    }
}
