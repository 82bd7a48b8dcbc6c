/*
 * Converts ProgressResult to and from a structure with one optional int element, progress.
 * Encoding delegates to the model's write method between beginStructure and endStructure. Decoding
 * reads progress if it is present and records that in bit 0 of a mask given to the constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import com.dalmerix.cloud.bean.ProgressResult
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker
import kotlinx.serialization.encoding.Decoder

public object ProgressResultSerializer : GeneratedSerializer<ProgressResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.ProgressResult", ProgressResultSerializer, 1).apply {
            addElement("progress", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer)

    override fun serialize(encoder: Encoder, value: ProgressResult) {
        val writer = encoder.beginStructure(descriptor)
        ProgressResult.`write$Self$app_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ProgressResult {
        val reader = decoder.beginStructure(descriptor)
        // The mask ends as 1 when progress was read and 0 when the input had no progress element.
        var compoundBits = 0
        // With no progress element the constructor still receives this 0. Only the mask tells it
        // apart from a progress that was read as 0.
        var progress: Int = 0
        while (true) {
            when (val tag = reader.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    progress = reader.decodeIntElement(descriptor, tag)
                    compoundBits = compoundBits or 1
                }
                else -> {
                    throw UnknownFieldException(tag)
                }
            }
        }
        reader.endStructure(descriptor)
        // The null is typed as SerializationConstructorMarker?, so the call resolves to the
        // constructor that takes the mask and that marker.
        return ProgressResult(compoundBits, progress, null as SerializationConstructorMarker?)
    }
}
