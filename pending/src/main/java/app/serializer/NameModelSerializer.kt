/*
 * Handles NameModel, which has one optional string element, name, at index 0. serialize opens a
 * structure, lets the companion's write$Self write into it and closes it. deserialize accepts only
 * index 0 or the end marker -1 and throws UnknownFieldException for anything else. It hands the
 * constructor a mask of 1 if name was read, or 0 if not.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.NameModel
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
object NameModelSerializer : GeneratedSerializer<NameModel> {
    override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: NameModel) {
        val serialDesc: SerialDescriptor = descriptor
        val structEncoder = encoder.beginStructure(serialDesc)
        NameModel.Companion.`write$Self`(value, structEncoder, serialDesc)
        structEncoder.endStructure(serialDesc)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // A single String serializer, matching descriptor index 0.
        return arrayOf(String.serializer())
    }

    override fun deserialize(decoder: Decoder): NameModel {
        val serialDesc: SerialDescriptor = descriptor
        val structReader = decoder.beginStructure(serialDesc)
        var bitMask0 = 0
        var continueReading = true
        // Stays null when the input has no name element, and the mask then stays 0.
        var name = null as String?
        while (continueReading) {
            val readTag = structReader.decodeElementIndex(serialDesc)
            if (readTag == -1) {
                continueReading = false
            } else {
                // Any index other than 0 throws, since the descriptor defines just one element.
                if (readTag != 0) {
                    throw UnknownFieldException(readTag)
                }
                name = structReader.decodeStringElement(serialDesc, 0)
                bitMask0 = bitMask0 or 1
            }
        }
        structReader.endStructure(serialDesc)
        return NameModel(bitMask0, name, null)
    }

    init {
        val generatedSerialDescriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.dalmerix.cloud.bean.NameModel",
            this,
            1
        )
        // Marked optional, so input without name passes the descriptor's optional check.
        generatedSerialDescriptor.addElement("name", true)
        descriptor = generatedSerialDescriptor
    }
}
