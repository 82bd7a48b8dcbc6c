/*
 * Converts AkResult to and from a structured format through kotlinx.serialization, using two
 * elements: accessToken, a string at index 0, and exprect, an int at index 1. The descriptor built
 * in init fixes these indices, and serialize, deserialize and childSerializers all depend on that
 * order. serialize opens a structure, hands element writing to the companion's write$Self, then
 * closes the structure. deserialize walks element indices until -1 and records each element it
 * reads in a bitmask.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AkResult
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
object AkResultSerializer : GeneratedSerializer<AkResult> {
    override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: AkResult) {
        val serialDesc: SerialDescriptor = descriptor
        val structEncoder = encoder.beginStructure(serialDesc)
        AkResult.Companion.`write$Self`(value, structEncoder, serialDesc)
        structEncoder.endStructure(serialDesc)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries must follow descriptor index order: String for accessToken, then Int for
        // exprect.
        return arrayOf(String.serializer(), Int.serializer())
    }

    override fun deserialize(decoder: Decoder): AkResult {
        val serialDesc: SerialDescriptor = descriptor
        val structReader = decoder.beginStructure(serialDesc)
        // Bit 1 marks accessToken as read and bit 2 marks exprect. Input with only exprect gives
        // 2; input with both gives 3.
        var bitMask0 = 0
        var exprect = 0
        var accessToken = null as String?
        var continueReading = true
        while (continueReading) {
            val readTag = structReader.decodeElementIndex(serialDesc)
            // -1 is the decoder's signal that no elements remain. Any index other than -1, 0 or 1
            // is rejected below.
            if (readTag == -1) {
                continueReading = false
            } else if (readTag == 0) {
                accessToken = structReader.decodeStringElement(serialDesc, 0)
                bitMask0 = bitMask0 or 1
            } else {
                if (readTag != 1) {
                    throw UnknownFieldException(readTag)
                }
                exprect = structReader.decodeIntElement(serialDesc, 1)
                bitMask0 = bitMask0 or 2
            }
        }
        structReader.endStructure(serialDesc)
        // The mask goes to the constructor so it can tell unread elements from read ones. Until
        // they are read, exprect stays 0 and accessToken stays null.
        return AkResult(bitMask0, accessToken, exprect, null)
    }

    init {
        val generatedSerialDescriptor: PluginGeneratedSerialDescriptor =
            PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AkResult", this, 2)
        // Both elements are added as not optional, so formats that check isElementOptional treat
        // them as required.
        generatedSerialDescriptor.addElement("accessToken", false)
        generatedSerialDescriptor.addElement("exprect", false)
        descriptor = generatedSerialDescriptor
    }
}
