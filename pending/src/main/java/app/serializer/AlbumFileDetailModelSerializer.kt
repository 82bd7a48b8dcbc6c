/*
 * Converts AlbumFileDetailModel to and from kotlinx.serialization's structured form through a
 * fixed table of 13 indexed elements. The descriptor sets each element's serial name and index,
 * and childSerializers gives the value serializer for the same index. deserialize reads elements
 * in whatever order the decoder reports them and sets one bit per index in an Int mask, which is
 * passed first to the model's constructor. Writing goes to the model's write$Self$app_release
 * along with this descriptor. The descriptor, childSerializers, the when branches and the mask
 * bits all share one index order, so any element change has to be made in all of them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.AlbumFileDetailModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AlbumFileDetailModelSerializer : GeneratedSerializer<AlbumFileDetailModel> {
    /**
     * elementsCount must match the 13 addElement calls below, and every element is marked
     * optional, so a decoder may leave any of them out.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.dalmerix.cloud.bean.AlbumFileDetailModel",
        generatedSerializer = this,
        elementsCount = 13
    ).apply {
        addElement(
            name = "name", isOptional = true
        )
        addElement(
            name = "path", isOptional = true
        )
        addElement(
            name = "size", isOptional = true
        )
        addElement(
            name = "width", isOptional = true
        )
        addElement(
            name = "height", isOptional = true
        )
        // The serial name lp_value, not the local name lpValue, is the key used in encoded data,
        // so renaming this string changes what is read and written.
        addElement(
            name = "lp_value", isOptional = true
        )
        addElement(
            name = "duration", isOptional = true
        )
        addElement(
            name = "shootingDate", isOptional = true
        )
        addElement(
            name = "lat", isOptional = true
        )
        addElement(
            name = "lon", isOptional = true
        )
        addElement(
            name = "location", isOptional = true
        )
        addElement(
            name = "isFavorite", isOptional = true
        )
        addElement(
            name = "tags", isOptional = true
        )
    }

    /**
     * Entries line up with descriptor indices: 2 and 7 are Long, 3 to 6 are Int, 8 and 9 are
     * Float, and 11 is Boolean. Only index 12 comes from the model's own `$childSerializers`
     * table, read through .value and wrapped with nullable so tags may be null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer,
        LongSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        LongSerializer,
        FloatSerializer,
        FloatSerializer,
        StringSerializer,
        BooleanSerializer,
        AlbumFileDetailModel.`$childSerializers`[12].value.nullable
    )

    /**
     * Opens a structure for this descriptor, lets the model write its elements into it, and closes
     * it only after that call returns.
     */
    override fun serialize(encoder: Encoder, value: AlbumFileDetailModel) {
        val structEncoder = encoder.beginStructure(
            descriptor
        )
        AlbumFileDetailModel.`write$Self$app_release`(
            value, structEncoder, descriptor
        )
        structEncoder.endStructure(
            descriptor
        )
    }

    override fun deserialize(decoder: Decoder): AlbumFileDetailModel {
        val structDecoder = decoder.beginStructure(
            descriptor
        )
        // Index 12 of childSerializers uses this same table, but here the raw entry is used
        // because decodeNullableSerializableElement handles the null case itself.
        val generatedObject = AlbumFileDetailModel.`$childSerializers`
        // Bit i equals 1 shl i and is set when element i is read. For example, input holding only
        // name, size and isFavorite gives 1 or 4 or 2048 = 2053.
        var mask = 0
        // Each local starts at null, zero or false, so an element missing from the input reaches
        // the constructor with that starting value and its bit clear.
        var name: String? = null
        var path: String? = null
        var size = 0L
        var width = 0
        var height = 0
        var lpValue = 0
        var duration = 0
        var shootingDate = 0L
        var lat = 0f
        var lon = 0f
        var location: String? = null
        var isFavorite = false
        var tags: List<*>? = null
        var reading = true
        while (reading) {
            // Returns the index of the next element present, or -1 once the structure is
            // exhausted; any index outside 0..12 ends in UnknownFieldException.
            val item = structDecoder.decodeElementIndex(
                descriptor
            )
            when (item) {
                -1 -> reading = false
                0 -> {
                    name = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    // If an element repeats, the later value overwrites the earlier one, and
                    // because its bit is already set the mask does not change.
                    mask = mask or 1
                }

                1 -> {
                    path = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 2
                }

                2 -> {
                    size = structDecoder.decodeLongElement(descriptor, item)
                    mask = mask or 4
                }

                3 -> {
                    width = structDecoder.decodeIntElement(descriptor, item)
                    mask = mask or 8
                }

                4 -> {
                    height = structDecoder.decodeIntElement(descriptor, item)
                    mask = mask or 16
                }

                5 -> {
                    lpValue = structDecoder.decodeIntElement(descriptor, item)
                    mask = mask or 32
                }

                6 -> {
                    duration = structDecoder.decodeIntElement(descriptor, item)
                    mask = mask or 64
                }

                7 -> {
                    shootingDate = structDecoder.decodeLongElement(descriptor, item)
                    mask = mask or 128
                }

                8 -> {
                    lat = structDecoder.decodeFloatElement(descriptor, item)
                    mask = mask or 256
                }

                9 -> {
                    lon = structDecoder.decodeFloatElement(descriptor, item)
                    mask = mask or 512
                }

                10 -> {
                    location = structDecoder.decodeStringElement(descriptor, item)
                    mask = mask or 1024
                }

                11 -> {
                    isFavorite = structDecoder.decodeBooleanElement(descriptor, item)
                    mask = mask or 2048
                }

                12 -> {
                    // The current tags value is passed as previousValue. An explicit null in the
                    // input leaves tags null but still sets bit 4096, which is the only way to
                    // tell it from a missing element. The cast is needed because the table entry
                    // is not typed as a List here.
                    tags = structDecoder.decodeNullableSerializableElement(
                        descriptor,
                        item,
                        generatedObject[12].value,
                        tags
                    ) as List<*>?
                    mask = mask or 4096
                }

                else -> throw UnknownFieldException(item)
            }
        }
        // Runs only after the loop sees -1, closing the structure before the object is built.
        structDecoder.endStructure(
            descriptor
        )
        // The arguments after the mask follow descriptor order, and the trailing null fills the
        // constructor's last parameter.
        return AlbumFileDetailModel(
            mask,
            name,
            path,
            size,
            width,
            height,
            lpValue,
            duration,
            shootingDate,
            lat,
            lon,
            location,
            isFavorite,
            tags,
            null
        )
    }
}
