/*
 * Converts ResetProgressModel through three optional elements: status (int, index 0), progress
 * (int, index 1) and fail_reason (string, index 2). deserialize reads them in whatever order the
 * decoder reports and keeps the last value of each. It sets bits 1, 2 and 4 respectively, then
 * calls the constructor with the mask. serialize hands element output to the companion's
 * write$Self inside one structure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.ResetProgressModel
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
object ResetProgressModelSerializer : GeneratedSerializer<ResetProgressModel> {
    override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: ResetProgressModel) {
        val serialDesc: SerialDescriptor = descriptor
        val structEncoder = encoder.beginStructure(serialDesc)
        ResetProgressModel.Companion.`write$Self`(value, structEncoder, serialDesc)
        structEncoder.endStructure(serialDesc)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Int, Int, String in descriptor index order. The two Ints are status, then progress.
        return arrayOf(
            Int.serializer(),
            Int.serializer(),
            String.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): ResetProgressModel {
        val serialDesc: SerialDescriptor = descriptor
        val structReader = decoder.beginStructure(serialDesc)
        // progress is declared before status here, but index 0 is status and index 1 is progress.
        // The constructor call below follows descriptor order.
        var progress = 0
        var status = 0
        var bitMask0 = 0
        // Stays null unless fail_reason is read. A payload with status and fail_reason gives a
        // mask of 1 + 4 = 5.
        var failReason = null as String?
        var continueReading = true
        while (continueReading) {
            val readTag = structReader.decodeElementIndex(serialDesc)
            if (readTag == -1) {
                continueReading = false
            } else if (readTag == 0) {
                status = structReader.decodeIntElement(serialDesc, 0)
                bitMask0 = bitMask0 or 1
            } else if (readTag == 1) {
                progress = structReader.decodeIntElement(serialDesc, 1)
                bitMask0 = bitMask0 or 2
            } else {
                // Any index other than -1, 0, 1 or 2 throws UnknownFieldException.
                if (readTag != 2) {
                    throw UnknownFieldException(readTag)
                }
                failReason = structReader.decodeStringElement(serialDesc, 2)
                bitMask0 = bitMask0 or 4
            }
        }
        structReader.endStructure(serialDesc)
        // Arguments are status, progress and failReason, matching indices 0, 1 and 2.
        return ResetProgressModel(bitMask0, status, progress, failReason, null)
    }

    init {
        val generatedSerialDescriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.dalmerix.cloud.bean.ResetProgressModel",
            this,
            3
        )
        generatedSerialDescriptor.addElement("status", true)
        generatedSerialDescriptor.addElement("progress", true)
        // The encoded name uses an underscore while the local is failReason. Keys in the encoded
        // form come from these strings, not from Kotlin names.
        generatedSerialDescriptor.addElement("fail_reason", true)
        descriptor = generatedSerialDescriptor
    }
}
