/*
 * Converts ShareModel to and from kotlinx.serialization's structured form through 11 optional
 * elements: four Strings, four Ints, one Long and two Booleans. The descriptor sets snake_case
 * serial names and indices, and childSerializers supplies the matching value serializers.
 * serialize leaves element writing to the model's write$Self$app_release. deserialize reads
 * elements in decoder order into locals and sets one mask bit per index before calling the
 * constructor. All of these, along with the constructor argument order, share one index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.ShareModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object ShareModelSerializer : GeneratedSerializer<ShareModel> {
    /**
     * elementsCount must equal the 11 addElement calls below, and every element is optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.dalmerix.cloud.bean.ShareModel",
        generatedSerializer = this,
        elementsCount = 11
    ).apply {
        addElement(
            name = "url", isOptional = true
        )
        addElement(
            name = "name", isOptional = true
        )
        // Serial names such as share_key and file_count are the keys in encoded data. The locals
        // use camelCase, so only renaming a string changes the format.
        addElement(
            name = "share_key", isOptional = true
        )
        addElement(
            name = "file_count", isOptional = true
        )
        addElement(
            name = "create_time", isOptional = true
        )
        addElement(
            name = "expire", isOptional = true
        )
        // have_pwd is an Int element, not a Boolean, both in childSerializers and in its
        // decodeIntElement call.
        addElement(
            name = "have_pwd", isOptional = true
        )
        addElement(
            name = "password", isOptional = true
        )
        addElement(
            name = "status", isOptional = true
        )
        addElement(
            name = "checked", isOptional = true
        )
        addElement(
            name = "edit", isOptional = true
        )
    }

    /**
     * Index map: 0 to 2 String, 3 Int, 4 Long, 5 and 6 Int, 7 String, 8 Int, 9 and 10 Boolean.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer,
        StringSerializer,
        IntSerializer,
        LongSerializer,
        IntSerializer,
        IntSerializer,
        StringSerializer,
        IntSerializer,
        BooleanSerializer,
        BooleanSerializer
    )

    /**
     * Opens the structure, lets the model write its elements, and closes the structure after that
     * call returns.
     */
    override fun serialize(encoder: Encoder, value: ShareModel) {
        val structEncoder = encoder.beginStructure(
            descriptor
        )
        ShareModel.`write$Self$app_release`(
            value, structEncoder, descriptor
        )
        structEncoder.endStructure(
            descriptor
        )
    }

    override fun deserialize(decoder: Decoder): ShareModel {
        val structDecoder = decoder.beginStructure(
            descriptor
        )
        // Bit i is 1 shl i, up to 1024 for edit. For example, input with url, create_time and
        // have_pwd gives 1 or 16 or 64 = 81.
        var mask = 0
        // Locals start at null, zero or false, so missing elements reach the constructor with
        // these values and their bits clear.
        var url: String? = null
        var name: String? = null
        var shareKey: String? = null
        var fileCount = 0
        var createTime = 0L
        var expire = 0
        var havePwd = 0
        var password: String? = null
        var status = 0
        var checked = false
        var edit = false
        var reading = true
        while (reading) {
            // Returns the next index present, or -1 when done; indices above 10 throw
            // UnknownFieldException.
            val item = structDecoder.decodeElementIndex(
                descriptor
            )
            when (item) {
                -1 -> reading = false
                0 -> {
                    url = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    // If an element repeats, the later value overwrites the earlier one and its
                    // bit stays set.
                    mask = mask or 1
                }

                1 -> {
                    name = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 2
                }

                2 -> {
                    shareKey = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 4
                }

                3 -> {
                    fileCount = structDecoder.decodeIntElement(descriptor, item)
                    mask = mask or 8
                }

                4 -> {
                    // create_time is the only Long element, so it is read with decodeLongElement
                    // rather than the Int reader used for its neighbours.
                    createTime = structDecoder.decodeLongElement(descriptor, item)
                    mask = mask or 16
                }

                5 -> {
                    expire = structDecoder.decodeIntElement(
                        descriptor, item
                    )
                    mask = mask or 32
                }

                6 -> {
                    havePwd = structDecoder.decodeIntElement(
                        descriptor, item
                    )
                    mask = mask or 64
                }

                7 -> {
                    password = structDecoder.decodeStringElement(
                        descriptor, item
                    )
                    mask = mask or 128
                }

                8 -> {
                    status = structDecoder.decodeIntElement(
                        descriptor, item
                    )
                    mask = mask or 256
                }

                9 -> {
                    checked = structDecoder.decodeBooleanElement(
                        descriptor, item
                    )
                    mask = mask or 512
                }

                10 -> {
                    edit = structDecoder.decodeBooleanElement(
                        descriptor, item
                    )
                    mask = mask or 1024
                }

                else -> throw UnknownFieldException(item)
            }
        }
        // Closes the structure only after -1 ends the loop.
        structDecoder.endStructure(
            descriptor
        )
        // The arguments after the mask follow descriptor order. Several Int and String neighbours
        // share a type, so swapping two of them would still compile but put values in the wrong
        // fields. The trailing null fills the last parameter.
        return ShareModel(
            mask,
            url,
            name,
            shareKey,
            fileCount,
            createTime,
            expire,
            havePwd,
            password,
            status,
            checked,
            edit,
            null
        )
    }
}
