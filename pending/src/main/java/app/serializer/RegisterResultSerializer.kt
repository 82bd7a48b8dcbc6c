/*
 * Converts RegisterResult to and from a structure whose only element, registered, is a boolean
 * added as not optional. serialize leaves the element writing to the class between opening and
 * closing the structure. deserialize loops over indices until -1 and builds the result from a
 * one-bit mask and the decoded value.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.RegisterResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

public object RegisterResultSerializer : GeneratedSerializer<RegisterResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.RegisterResult", this, 1).apply {
        // The false flag declares registered not optional. The loop below still finishes normally
        // without it, leaving seen at 0 and the value at false for the constructor.
        addElement("registered", false)
    }

    public override fun serialize(encoder: Encoder, `value`: RegisterResult) {
        val descriptor: SerialDescriptor = descriptor
        val msgWriter: CompositeEncoder = encoder.beginStructure(descriptor)
        RegisterResult.`write$Self$app_release`(value, msgWriter, descriptor)
        msgWriter.endStructure(descriptor)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = kotlin.run {
        arrayOf<KSerializer<*>>(BooleanSerializer)
    }

    public override fun deserialize(decoder: Decoder): RegisterResult {
        // bit mask of the elements present in the input
        var seen: Int = 0
        var local_registered: Boolean = false
        val descriptor: SerialDescriptor = descriptor
        val msgReader: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        while (reading) {
            // -1 stops reading and 0 decodes the boolean. Any other index throws
            // UnknownFieldException.
            val index: Int = msgReader.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }

                0 -> {
                    // There is only one element, so the mask is set to 1 directly rather than
                    // OR-ed.
                    seen = 1
                    local_registered = msgReader.decodeBooleanElement(descriptor, 0)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        msgReader.endStructure(descriptor)
        // The constructor gets seen 1 with the decoded boolean, or 0 with false when the input had
        // no registered element.
        return RegisterResult(seen, local_registered, null)
    }
}
