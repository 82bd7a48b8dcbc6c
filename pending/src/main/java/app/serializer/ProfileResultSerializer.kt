/*
 * Converts ProfileResult, a structure of seven optional string elements (area, phone, email,
 * nickName, account, userId and userImage), to and from a kotlinx.serialization format. serialize
 * wraps the model's write$Self in a begin/end structure pair. deserialize reads any subset of the
 * elements in any order and sets one mask bit per element read. It then passes the mask and seven
 * strings to the model's constructor, where a missing element arrives as null.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.ProfileResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ProfileResultSerializer : GeneratedSerializer<ProfileResult> {
    /**
     * The count 7 must equal the seven addElement calls. Positions 0 to 6 are the indices matched
     * in deserialize.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.ProfileResult",
            ProfileResultSerializer, 7).apply {
        addElement("area", true)
        addElement("phone", true)
        addElement("email", true)
        addElement("nickName", true)
        addElement("account", true)
        addElement("userId", true)
        // Every element is flagged optional, so an empty structure decodes without error and
        // leaves seen at 0.
        addElement("userImage", true)
    }

    override fun serialize(encoder: Encoder, value: ProfileResult) = encoder.beginStructure(descriptor).run {
        ProfileResult.`write$Self`(value, this, descriptor)
        endStructure(descriptor)
    }

    /**
     * Seven String serializers, one per element. The descriptor takes its element descriptors from
     * here, so the length must stay 7.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), String.serializer(),
                String.serializer(), String.serializer(), String.serializer(), String.serializer())

    override fun deserialize(decoder: Decoder): ProfileResult {
        val sd = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seen = 0
        // Null placeholders. An element read as a string sets its bit, so null plus a clear bit
        // means the key was absent.
        var r_area: String? = null
        var r_phone: String? = null
        var r_email: String? = null
        var r_nickName: String? = null
        var r_account: String? = null
        var r_userId: String? = null
        var r_userImage: String? = null
        loop@ while (true) {
            val index = sd.decodeElementIndex(descriptor)
            // -1 ends reading. Indices outside 0 to 6 throw UnknownFieldException.
            when (index) {
                -1 -> { break@loop }
                0 -> { r_area = sd.decodeStringElement(descriptor, 0); seen = seen or 1 }
                1 -> { r_phone = sd.decodeStringElement(descriptor, 1); seen = seen or 2 }
                2 -> { r_email = sd.decodeStringElement(descriptor, 2); seen = seen or 4 }
                3 -> { r_nickName = sd.decodeStringElement(descriptor, 3); seen = seen or 8 }
                4 -> { r_account = sd.decodeStringElement(descriptor, 4); seen = seen or 0x10 }
                5 -> { r_userId = sd.decodeStringElement(descriptor, 5); seen = seen or 0x20 }
                // Bit 0x40 is 1 shl 6. With every element present, seen is 0x7F.
                6 -> { r_userImage = sd.decodeStringElement(descriptor, 6); seen = seen or 0x40 }
                else -> throw UnknownFieldException(index)
            }
        }
        // Closes the structure before construction. Fields are passed in descriptor order right
        // after the mask.
        sd.endStructure(descriptor)
        return ProfileResult(seen, r_area, r_phone, r_email, r_nickName, r_account, r_userId, r_userImage, null)
    }
}
