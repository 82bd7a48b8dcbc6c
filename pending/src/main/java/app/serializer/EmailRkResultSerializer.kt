/*
 * Maps EmailRkResult to and from eight descriptor elements. Seven are strings at indices 0 to 6:
 * userId, phone, nickName, avatar, accessToken, phoneAreaCode and refreshToken. The eighth is the
 * boolean forcePasswordChange at index 7. The init block fixes this order, and childSerializers,
 * the when branches in deserialize and the constructor argument list all follow it. serialize only
 * opens and closes the structure and leaves element writing to the companion's write$Self.
 * deserialize takes elements in whatever order the decoder yields them, keeps the last value of
 * each and sets one bit per index.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.EmailRkResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object EmailRkResultSerializer : GeneratedSerializer<EmailRkResult> {
    override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: EmailRkResult) {
        val serialDesc: SerialDescriptor = descriptor
        val structEncoder = encoder.beginStructure(serialDesc)
        EmailRkResult.Companion.`write$Self`(value, structEncoder, serialDesc)
        structEncoder.endStructure(serialDesc)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Seven String serializers cover indices 0 to 6, then Boolean covers index 7. Adding an
        // element means shifting both this array and the when branches in step with the
        // descriptor.
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            Boolean.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): EmailRkResult {
        val serialDesc: SerialDescriptor = descriptor
        val structReader = decoder.beginStructure(serialDesc)
        var continueReading = true
        // Bit value 1 shl n is set when index n is read. For example, reading userId, accessToken
        // and forcePasswordChange gives 1 + 16 + 128 = 145.
        var bitMask0 = 0
        var userId: String? = null
        var phone: String? = null
        var nickName: String? = null
        var avatar: String? = null
        var accessToken: String? = null
        var phoneAreaCode: String? = null
        var refreshToken: String? = null
        // Starts as false. Whether the input actually supplied it is known only from bit 128 of
        // the mask.
        var forcePasswordChange = false
        while (continueReading) {
            val readTag = structReader.decodeElementIndex(serialDesc)
            // Index -1 ends the loop. Any index outside 0 to 7 throws UnknownFieldException.
            when (readTag) {
                -1 -> continueReading = false
                0 -> {
                    userId = structReader.decodeStringElement(serialDesc, 0)
                    bitMask0 = bitMask0 or 1
                }

                1 -> {
                    phone = structReader.decodeStringElement(serialDesc, 1)
                    bitMask0 = bitMask0 or 2
                }

                2 -> {
                    nickName = structReader.decodeStringElement(serialDesc, 2)
                    bitMask0 = bitMask0 or 4
                }

                3 -> {
                    avatar = structReader.decodeStringElement(serialDesc, 3)
                    bitMask0 = bitMask0 or 8
                }

                4 -> {
                    accessToken = structReader.decodeStringElement(serialDesc, 4)
                    bitMask0 = bitMask0 or 16
                }

                5 -> {
                    phoneAreaCode = structReader.decodeStringElement(serialDesc, 5)
                    bitMask0 = bitMask0 or 32
                }

                6 -> {
                    refreshToken = structReader.decodeStringElement(serialDesc, 6)
                    bitMask0 = bitMask0 or 64
                }

                7 -> {
                    forcePasswordChange = structReader.decodeBooleanElement(serialDesc, 7)
                    bitMask0 = bitMask0 or 128
                }

                else -> throw UnknownFieldException(readTag)
            }
        }
        structReader.endStructure(serialDesc)
        // Values follow the mask in descriptor order, and the trailing null fills the
        // constructor's last parameter.
        return EmailRkResult(
            bitMask0,
            userId,
            phone,
            nickName,
            avatar,
            accessToken,
            phoneAreaCode,
            refreshToken,
            forcePasswordChange,
            null
        )
    }

    init {
        val generatedSerialDescriptor: PluginGeneratedSerialDescriptor =
            PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.EmailRkResult", this, 8)
        // Every element here is added as optional, so formats that consult isElementOptional
        // accept input missing any of them.
        generatedSerialDescriptor.addElement("userId", true)
        generatedSerialDescriptor.addElement("phone", true)
        generatedSerialDescriptor.addElement("nickName", true)
        generatedSerialDescriptor.addElement("avatar", true)
        generatedSerialDescriptor.addElement("accessToken", true)
        generatedSerialDescriptor.addElement("phoneAreaCode", true)
        generatedSerialDescriptor.addElement("refreshToken", true)
        generatedSerialDescriptor.addElement("forcePasswordChange", true)
        descriptor = generatedSerialDescriptor
    }
}
