/*
 * Converts WakeupStatusResult, a structure with one optional Boolean element named wakeUpStatus,
 * to and from a kotlinx.serialization format. Writing goes through the model's write$Self inside a
 * begin/end structure pair. Reading records in a one-bit mask whether the element appeared, and
 * builds the model from that mask and the decoded value.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.WakeupStatusResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object WakeupStatusResultSerializer : GeneratedSerializer<WakeupStatusResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.WakeupStatusResult",
            WakeupStatusResultSerializer, 1).apply {
        // Flagged optional, so an input without this key decodes and leaves the mask at 0.
        addElement("wakeUpStatus", true)
    }

    override fun serialize(encoder: Encoder, value: WakeupStatusResult) = encoder.beginStructure(descriptor).run {
        WakeupStatusResult.`write$Self`(value, this, descriptor)
        endStructure(descriptor)
    }

    /**
     * The single Boolean serializer must correspond to index 0 in the descriptor and in
     * deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Boolean.serializer())

    override fun deserialize(decoder: Decoder): WakeupStatusResult {
        val sd = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seen = 0
        // A false placeholder equals a decoded false. Bit 1 in seen is the only record that the
        // key was present.
        var r_wakeUpStatus = false
        loop@ while (true) {
            val index = sd.decodeElementIndex(descriptor)
            // -1 ends reading. Any other index except 0 throws UnknownFieldException.
            when (index) {
                -1 -> { break@loop }
                0 -> { r_wakeUpStatus = sd.decodeBooleanElement(descriptor, 0); seen = seen or 1 }
                else -> throw UnknownFieldException(index)
            }
        }
        // Finishes the structure. The model is then built with seen set to 0 or 1.
        sd.endStructure(descriptor)
        return WakeupStatusResult(seen, r_wakeUpStatus, null)
    }
}
