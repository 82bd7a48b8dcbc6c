/*
 * Converts VideoBitrateResult to and from a five-element structure. frame_rate and codec_name are
 * strings, width and height are ints, and supports is a list whose serializer comes from the
 * model's `$childSerializers` at index 4. All five elements are optional. serialize delegates to
 * the model's `write$Self` inside one structure. deserialize reads elements in decoder order into
 * locals, sets one bit per element, and passes the mask, the values and a trailing null to the
 * constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.VideoBitrateResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object VideoBitrateResultSerializer : GeneratedSerializer<VideoBitrateResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.VideoBitrateResult", this, 5).apply {
            // Indices follow this order: frame_rate is 0 and supports is 4. The decode branches
            // and childSerializers use the same positions.
            addElement("frame_rate", true)
            addElement("codec_name", true)
            addElement("width", true)
            addElement("height", true)
            addElement("supports", true)
        }

    override fun serialize(
        encoder: Encoder,
        value: VideoBitrateResult,
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        VideoBitrateResult.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }

    /**
     * frame_rate is typed as a string here, not a number, so decodeStringElement reads it. The
     * supports entry is not wrapped in nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val dserial = VideoBitrateResult.`$childSerializers`
        return arrayOf(
            StringSerializer,
            StringSerializer,
            IntSerializer,
            IntSerializer,
            dserial[4].value,
        )
    }

    override fun deserialize(decoder: Decoder): VideoBitrateResult {
        val desc = descriptor
        val input = decoder.beginStructure(desc)

        // Absent elements leave these at null, null, 0, 0 and null; only the bitmask tells an
        // absent width or height from a decoded 0.
        var frameRate: String? = null
        var codecName: String? = null
        var width: Int = 0
        var height: Int = 0
        var supports: List<*>? = null
        var shouldReader = true
        // one bit per element that was read
        var seen = 0

        val dEer = VideoBitrateResult.`$childSerializers`

        // Ends at index -1 and raises UnknownFieldException for any index outside 0..4. Input with
        // width and height only gives seen = 0x4 or 0x8 = 0xC.
        while (shouldReader) {
            val index = input.decodeElementIndex(desc)
            when(index) {
                -1 -> {
                    shouldReader = false
                }
                0 -> {
                    frameRate = input.decodeStringElement(desc, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    codecName = input.decodeStringElement(desc, 1)
                    seen = seen or 0x2
                }
                2 -> {
                    width = input.decodeIntElement(desc, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    height = input.decodeIntElement(desc, 3)
                    seen = seen or 0x8
                }
                4 -> {
                    // The current list is passed as the previous value, and the cast to non-null
                    // List matches the non-nullable serializer from `$childSerializers`.
                    supports = input.decodeSerializableElement(desc, 4, dEer[4].value, supports) as List<*>
                    seen = seen or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)
        return VideoBitrateResult(
            seen,
            frameRate,
            codecName,
            width,
            height,
            supports,
            null
        )
    }
}
