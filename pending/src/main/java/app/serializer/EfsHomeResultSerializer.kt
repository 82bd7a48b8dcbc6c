/*
 * Converts EfsHomeResult to and from a structure with one optional string element, efs_home.
 * serialize frames the structure and lets the class write the element. deserialize reads until the
 * format reports the end and hands a one-bit presence mask, with the string, to the constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.EfsHomeResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object EfsHomeResultSerializer : GeneratedSerializer<EfsHomeResult> {
    /**
     * There is a single element at index 0. Because true marks it optional, an empty structure
     * still decodes.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.EfsHomeResult", this, 1).apply {
        addElement("efs_home", true)
    }

    public override fun serialize(encoder: Encoder, `value`: EfsHomeResult) {
        val descriptor: SerialDescriptor = descriptor
        val msgWriter: CompositeEncoder = encoder.beginStructure(descriptor)
        EfsHomeResult.`write$Self$app_release`(value, msgWriter, descriptor)
        msgWriter.endStructure(descriptor)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = kotlin.run {
        arrayOf<KSerializer<*>>(StringSerializer)
    }

    public override fun deserialize(decoder: Decoder): EfsHomeResult {
        // bit mask of the elements present in the input
        var seen: Int = 0
        var local_efsHome: String? = null
        val descriptor: SerialDescriptor = descriptor
        val msgReader: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        while (reading) {
            val index: Int = msgReader.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }

                0 -> {
                    // With only one element, the mask is assigned rather than OR-ed in; 1 is the
                    // same bit 0x1 that index 0 sets in larger classes.
                    seen = 1
                    local_efsHome = msgReader.decodeStringElement(descriptor, 0)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        msgReader.endStructure(descriptor)
        // When efs_home is absent, seen is 0 and local_efsHome is still null. If efs_home appears
        // twice, the last value is kept.
        return EfsHomeResult(seen, local_efsHome, null)
    }
}
