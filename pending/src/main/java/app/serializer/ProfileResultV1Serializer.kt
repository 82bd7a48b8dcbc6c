/*
 * Converts ProfileResultV1 to and from kotlinx.serialization formats as a structure of six string
 * elements. The descriptor fixes the names and indices, and childSerializers returns one string
 * serializer per index. serialize passes the writing of the elements to the model's `write$Self`,
 * and deserialize reads the elements in the order the decoder gives them. Each decoded element
 * sets its bit in a mask, and the mask reaches the constructor with the six values, so absent
 * elements can be told apart from present ones.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.ProfileResultV1
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ProfileResultV1Serializer : GeneratedSerializer<ProfileResultV1> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.ProfileResultV1", this, 6).apply {
            // These camelCase strings are the exact keys the format sees. Renaming one changes the
            // encoded form for every caller.
            addElement("area", true)
            addElement("phone", true)
            addElement("email", true)
            addElement("nickName", true)
            addElement("userId", true)
            addElement("userImage", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // There are six String serializers, one per element, in descriptor order. A type change to
        // any element must also change its decode call in deserialize.
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
        )
    }

    override fun serialize(encoder: Encoder, value: ProfileResultV1) {
        // Element writing happens only between this beginStructure and the endStructure below.
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        ProfileResultV1.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ProfileResultV1 {
        // This opens the structure that endStructure closes after the loop, and both calls use the
        // same descriptor.
        val input: CompositeDecoder = decoder.beginStructure(descriptor)

        // Bit n of seenMask marks element n as decoded
        var seenMask = 0
        // All six locals start null and stay null for any element that never arrives.
        var area: String? = null
        var phone: String? = null
        var email: String? = null
        var nickName: String? = null
        var userId: String? = null
        var userImage: String? = null

        var lookLoop = true

        while (lookLoop) {
            // -1 signals that no elements remain, and indices 0 to 5 are the six strings. Any
            // other value throws UnknownFieldException, and the structure is left open.
            val eT = input.decodeElementIndex(descriptor)
            when (eT) {
                -1 -> {
                    lookLoop = false
                }

                0 -> {
                    area = input.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or (0x1)
                }

                1 -> {
                    phone = input.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or (0x1 shl 1)
                }

                2 -> {
                    email = input.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or (0x1 shl 2)
                }

                3 -> {
                    nickName = input.decodeStringElement(descriptor, 3)
                    seenMask = seenMask or (0x1 shl 3)
                }

                4 -> {
                    userId = input.decodeStringElement(descriptor, 4)
                    seenMask = seenMask or (0x1 shl 4)
                }

                5 -> {
                    userImage = input.decodeStringElement(descriptor, 5)
                    seenMask = seenMask or (0x1 shl 5)
                }

                else -> throw UnknownFieldException(eT)
            }
        }
        input.endStructure(descriptor)

        // Example: area and email alone give seenMask 0x1 or 0x4 = 5. All six together give 0x3F =
        // 63.
        return ProfileResultV1(
            seenMask,
            area,
            phone,
            email,
            nickName,
            userId,
            userImage,
            null,
        )
    }
}
