/*
 * Converts SdBackupDetailModel, a structure of three optional elements, to and from a
 * kotlinx.serialization format. The elements are a Boolean named enabled and two strings named
 * defaultPath and defaultSpace. Field writing is delegated to the model's write$Self. Reading
 * collects values in any order, sets a bit per element in a mask, and hands both the mask and the
 * values to the model's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.SdBackupDetailModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object SdBackupDetailModelSerializer : GeneratedSerializer<SdBackupDetailModel> {
    /**
     * The 3 here, the addElement calls and the childSerializers() array must all describe the same
     * three elements in the same order.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.SdBackupDetailModel",
            SdBackupDetailModelSerializer, 3).apply {
        addElement("enabled", true)
        addElement("defaultPath", true)
        addElement("defaultSpace", true)
    }

    override fun serialize(encoder: Encoder, value: SdBackupDetailModel) = encoder.beginStructure(descriptor).run {
        SdBackupDetailModel.`write$Self`(value, this, descriptor)
        endStructure(descriptor)
    }

    /**
     * A Boolean serializer for index 0 and String serializers for indices 1 and 2, following the
     * descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Boolean.serializer(), String.serializer(), String.serializer())

    override fun deserialize(decoder: Decoder): SdBackupDetailModel {
        val sd = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seen = 0
        // A false placeholder equals a decoded false. Only bit 1 in the mask records that enabled
        // was present.
        var r_enabled = false
        var r_defaultPath: String? = null
        var r_defaultSpace: String? = null
        loop@ while (true) {
            // -1 signals the end of the structure. Any index above 2, or a negative unknown-name
            // code, throws UnknownFieldException.
            val index = sd.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { break@loop }
                0 -> { r_enabled = sd.decodeBooleanElement(descriptor, 0); seen = seen or 1 }
                1 -> { r_defaultPath = sd.decodeStringElement(descriptor, 1); seen = seen or 2 }
                // If only defaultPath and defaultSpace arrive, seen is 2 or 4 = 6 and enabled
                // stays false.
                2 -> { r_defaultSpace = sd.decodeStringElement(descriptor, 2); seen = seen or 4 }
                else -> throw UnknownFieldException(index)
            }
        }
        // Ends the structure that beginStructure opened. It must come after the loop and before
        // the model is built.
        sd.endStructure(descriptor)
        return SdBackupDetailModel(seen, r_enabled, r_defaultPath, r_defaultSpace, null)
    }
}
