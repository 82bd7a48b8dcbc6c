/*
 * Converts OtaProgressModel to and from kotlinx.serialization formats as a structure of two
 * elements: a boolean status and an int progress. The descriptor and childSerializers share the
 * same order, and serialize hands the writing of the elements to the model's `write$Self`.
 * deserialize collects whichever elements the decoder reports into locals and a bitmask, then
 * calls the model constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.OtaProgressModel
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
object OtaProgressModelSerializer : GeneratedSerializer<OtaProgressModel> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.OtaProgressModel", this, 2).apply {
            // Both elements are optional. Indices 0 and 1 here fix the decode calls and the mask
            // bits used below.
            addElement("status", true)
            addElement("progress", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The order must stay Boolean then Int, matching element 0 (status) and element 1
        // (progress).
        return arrayOf(Boolean.serializer(), Int.serializer())
    }

    override fun serialize(encoder: Encoder, value: OtaProgressModel) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        OtaProgressModel.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): OtaProgressModel {
        // The matching endStructure runs after the loop, and both calls use the same descriptor.
        val input: CompositeDecoder = decoder.beginStructure(descriptor)

        // Bit n of seenMask marks element n as decoded
        var seenMask = 0
        // status and progress keep false and 0 when their element is absent. The mask records
        // whether each one was actually decoded.
        var status: Boolean = false;
        var progress: Int = 0;

        var lookLoop = true

        while (lookLoop) {
            // -1 ends decoding, 0 and 1 select the element, and any other index throws
            // UnknownFieldException.
            val eT = input.decodeElementIndex(descriptor)
            when (eT) {
                -1 -> {
                    lookLoop = false
                }

                0 -> {
                    status = input.decodeBooleanElement(descriptor, 0)
                    seenMask = seenMask or (0x1)
                }

                1 -> {
                    progress = input.decodeIntElement(descriptor, 1)
                    seenMask = seenMask or (0x1 shl 1)
                }

                else -> throw UnknownFieldException(eT)
            }
        }
        input.endStructure(descriptor)

        // Example: an input with only progress 40 gives seenMask 2, status false and progress 40.
        // An empty structure gives mask 0.
        return OtaProgressModel(
            seenMask, status, progress, null
        )
    }
}
