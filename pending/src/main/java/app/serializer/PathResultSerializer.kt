/*
 * Converts PathResult, a one-element structure holding the string path, to and from any
 * kotlinx.serialization format. deserialize reads path if present and records its presence in a
 * mask before building PathResult. serialize wraps PathResult's write$Self$app_release in
 * beginStructure and endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.PathResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object PathResultSerializer : GeneratedSerializer<PathResult> {
    override val descriptor: SerialDescriptor

    init {
        // A single optional element at index 0, so an empty structure decodes with local0 null and
        // mask 0.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.PathResult", this, 1)
        serialDescriptor.addElement("path", true)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(String.serializer())
    }

    override fun deserialize(decoder: Decoder): PathResult {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        var bitMask0 = 0
        var local0: String? = null
        var decoding = true
        while (decoding) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> {
                    local0 = input.decodeStringElement(descriptor, 0)
                    // Plain assignment gives the same result as or-ing in 0x1, since only one bit
                    // exists. A repeated path just overwrites local0.
                    bitMask0 = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        // Mask 1 tells the constructor that path was read; mask 0 means it was absent.
        return PathResult(bitMask0, local0, null)
    }

    override fun serialize(encoder: Encoder, value: PathResult) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        PathResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
