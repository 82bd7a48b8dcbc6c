/*
 * Reads and writes InviteBindResult as two string elements: inviteCode at index 0 and inviteUri at
 * index 1. The descriptor from init sets that order and the optional flags, with inviteCode
 * optional and inviteUri not. serialize hands element output to the companion's write$Self inside
 * one structure. deserialize collects each element by index, records it in a two-bit mask and
 * passes the mask with the values to the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.InviteBindResult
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
object InviteBindResultSerializer : GeneratedSerializer<InviteBindResult> {
    override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: InviteBindResult) {
        val serialDesc: SerialDescriptor = descriptor
        val structEncoder = encoder.beginStructure(serialDesc)
        InviteBindResult.Companion.`write$Self`(value, structEncoder, serialDesc)
        structEncoder.endStructure(serialDesc)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // One String serializer per descriptor index: inviteCode, then inviteUri.
        return arrayOf(String.serializer(), String.serializer())
    }

    override fun deserialize(decoder: Decoder): InviteBindResult {
        val serialDesc: SerialDescriptor = descriptor
        val structReader = decoder.beginStructure(serialDesc)
        // Bit 1 is inviteCode and bit 2 is inviteUri. Input with only inviteUri yields a mask of
        // 2.
        var bitMask0 = 0
        var inviteCode = null as String?
        var inviteUri: String? = null
        var continueReading = true
        while (continueReading) {
            val readTag = structReader.decodeElementIndex(serialDesc)
            if (readTag == -1) {
                continueReading = false
            } else if (readTag == 0) {
                inviteCode = structReader.decodeStringElement(serialDesc, 0)
                bitMask0 = bitMask0 or 1
            } else {
                // Any index other than -1, 0 or 1 ends decoding with UnknownFieldException.
                if (readTag != 1) {
                    throw UnknownFieldException(readTag)
                }
                inviteUri = structReader.decodeStringElement(serialDesc, 1)
                bitMask0 = bitMask0 or 2
            }
        }
        structReader.endStructure(serialDesc)
        // Both values stay null when unread, and the mask records which ones were actually read.
        return InviteBindResult(bitMask0, inviteCode, inviteUri, null)
    }

    init {
        val generatedSerialDescriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.dalmerix.cloud.bean.InviteBindResult",
            this,
            2
        )
        // Only inviteCode is optional. inviteUri is required by formats that check
        // isElementOptional.
        generatedSerialDescriptor.addElement("inviteCode", true)
        generatedSerialDescriptor.addElement("inviteUri", false)
        descriptor = generatedSerialDescriptor
    }
}
