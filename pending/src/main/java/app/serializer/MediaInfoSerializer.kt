// The generated serializers rely on the serialization library's internal plugin-support classes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.IntSerializer
import com.dalmerix.cloud.bean.MediaInfo

/**
 * Handles MediaInfo as five int elements (duration, gpsLatitude, gpsLongtitude, height and width),
 * all added as required.
 */
object MediaInfoSerializer : GeneratedSerializer<MediaInfo> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.MediaInfo", this, 5).apply {
        this.addElement("duration", false)
        this.addElement("gpsLatitude", false)
        this.addElement("gpsLongtitude", false)
        this.addElement("height", false)
        // Each false declares its element required, and the order here fixes indexes 0 to 4 used
        // by the decode branches and the bit values.
        this.addElement("width", false)
    }

    /**
     * Writing goes through MediaInfo's `write$Self$app_release` between beginStructure and
     * endStructure on one composite encoder.
     */
    override fun serialize(encoder: Encoder, value: MediaInfo) {
        val output = encoder.beginStructure(descriptor)
        MediaInfo.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Five IntSerializer entries, one for each element in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer, IntSerializer, IntSerializer, IntSerializer)

    override fun deserialize(decoder: Decoder): MediaInfo {
        val input = decoder.beginStructure(descriptor)
        // With all five elements read the mask is 0x1F; if only width is missing it is 0x0F.
        var fieldBits = 0
        var duration: Int = 0
        var gpsLatitude: Int = 0
        var gpsLongtitude: Int = 0
        var height: Int = 0
        var width: Int = 0
        var isTagRead = true
        while (isTagRead) {
            // Elements can arrive in any order; -1 stops the loop and indexes above 4 throw
            // UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> isTagRead = false
                0 -> {
                    duration = input.decodeIntElement(descriptor, 0)
                    fieldBits = fieldBits or 0x01
                }
                1 -> {
                    gpsLatitude = input.decodeIntElement(descriptor, 1)
                    fieldBits = fieldBits or 0x02
                }
                2 -> {
                    // gpsLongtitude keeps the spelling used as the element key, so the input must
                    // use that exact name.
                    gpsLongtitude = input.decodeIntElement(descriptor, 2)
                    fieldBits = fieldBits or 0x04
                }
                3 -> {
                    height = input.decodeIntElement(descriptor, 3)
                    fieldBits = fieldBits or 0x08
                }
                4 -> {
                    width = input.decodeIntElement(descriptor, 4)
                    fieldBits = fieldBits or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Runs only after the loop has seen -1, and closes the structure opened at the start of
        // deserialize.
        input.endStructure(descriptor)
        // Missing elements reach the constructor as 0, with their bits clear in fieldBits.
        return MediaInfo(fieldBits, duration, gpsLatitude, gpsLongtitude, height, width, null)
    }


}
