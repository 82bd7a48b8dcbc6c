/*
 * Converts TransferLibVersionModel, a structure with one optional string element named version, to
 * and from a kotlinx.serialization format. serialize delegates field writing to the model's
 * write$Self between beginStructure and endStructure. deserialize reads the single element if
 * present and passes a one-bit mask and the value to the model's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.TransferLibVersionModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object TransferLibVersionModelSerializer : GeneratedSerializer<TransferLibVersionModel> {
    /**
     * The element count 1 matches the single addElement call and the single entry in
     * childSerializers().
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.TransferLibVersionModel",
            TransferLibVersionModelSerializer, 1).apply {
        // version is flagged optional, so a structure with no keys decodes and leaves seen at 0.
        addElement("version", true)
    }

    override fun serialize(encoder: Encoder, value: TransferLibVersionModel) = encoder.beginStructure(descriptor).run {
        TransferLibVersionModel.`write$Self`(value, this, descriptor)
        endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun deserialize(decoder: Decoder): TransferLibVersionModel {
        val sd = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seen = 0
        // Stays null if version is absent. In that case the mask passed to the constructor is 0.
        var r_version: String? = null
        loop@ while (true) {
            val index = sd.decodeElementIndex(descriptor)
            // -1 ends the loop. Any index other than 0 throws UnknownFieldException.
            when (index) {
                -1 -> { break@loop }
                // A repeated version key overwrites the earlier string and leaves seen at 1.
                0 -> { r_version = sd.decodeStringElement(descriptor, 0); seen = seen or 1 }
                else -> throw UnknownFieldException(index)
            }
        }
        // Closes the structure before the model is created from the mask and the value.
        sd.endStructure(descriptor)
        return TransferLibVersionModel(seen, r_version, null)
    }
}
