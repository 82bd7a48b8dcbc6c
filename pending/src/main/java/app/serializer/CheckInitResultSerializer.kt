/*
 * Converts CheckInitResult to and from a kotlinx.serialization format. The structure has six
 * optional elements: four Booleans (isAdminInit, isOldDevice, isNeedResetAccount, systemIsInit)
 * followed by two strings (needResetAccount and resetToken). serialize defers field writing to the
 * model's write$Self. deserialize loops over decoder indices, stores each value, sets its bit in a
 * mask, and builds the model from the mask and values.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.CheckInitResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object CheckInitResultSerializer : GeneratedSerializer<CheckInitResult> {
    /**
     * The size 6 must match the addElement calls below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.CheckInitResult",
            CheckInitResultSerializer, 6).apply {
        addElement("isAdminInit", true)
        addElement("isOldDevice", true)
        addElement("isNeedResetAccount", true)
        addElement("systemIsInit", true)
        // This element is a string, while the similarly named element at index 2 is a Boolean.
        // Each is decoded with its own type.
        addElement("needResetAccount", true)
        addElement("resetToken", true)
    }

    override fun serialize(encoder: Encoder, value: CheckInitResult) = encoder.beginStructure(descriptor).run {
        CheckInitResult.`write$Self`(value, this, descriptor)
        endStructure(descriptor)
    }

    /**
     * The order of four Boolean serializers followed by two String serializers must match indices
     * 0 to 5 in the descriptor and in deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Boolean.serializer(), Boolean.serializer(), Boolean.serializer(),
                Boolean.serializer(), String.serializer(), String.serializer())

    override fun deserialize(decoder: Decoder): CheckInitResult {
        val sd = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seen = 0
        // A false placeholder cannot be told from a decoded false except through the mask. For
        // example, bit 1 marks isAdminInit as read.
        var r_isAdminInit = false
        var r_isOldDevice = false
        var r_isNeedResetAccount = false
        var r_systemIsInit = false
        var r_needResetAccount: String? = null
        var r_resetToken: String? = null
        loop@ while (true) {
            // -1 stops reading. Any index other than 0 to 5 throws UnknownFieldException, so the
            // loop never silently skips an element.
            val index = sd.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { break@loop }
                0 -> { r_isAdminInit = sd.decodeBooleanElement(descriptor, 0); seen = seen or 1 }
                1 -> { r_isOldDevice = sd.decodeBooleanElement(descriptor, 1); seen = seen or 2 }
                2 -> { r_isNeedResetAccount = sd.decodeBooleanElement(descriptor, 2); seen = seen or 4 }
                3 -> { r_systemIsInit = sd.decodeBooleanElement(descriptor, 3); seen = seen or 8 }
                4 -> { r_needResetAccount = sd.decodeStringElement(descriptor, 4); seen = seen or 0x10 }
                // Bit 0x20 is 1 shl 5. If only systemIsInit and resetToken arrive, seen is 8 or
                // 0x20 = 0x28.
                5 -> { r_resetToken = sd.decodeStringElement(descriptor, 5); seen = seen or 0x20 }
                else -> throw UnknownFieldException(index)
            }
        }
        // Must follow the loop so that the decoder finishes the structure before the object is
        // created.
        sd.endStructure(descriptor)
        return CheckInitResult(seen, r_isAdminInit, r_isOldDevice, r_isNeedResetAccount, r_systemIsInit, r_needResetAccount,
                    r_resetToken, null)
    }
}
