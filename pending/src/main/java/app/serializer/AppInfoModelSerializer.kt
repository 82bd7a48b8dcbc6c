/*
 * Converts AppInfoModel to and from any kotlinx.serialization format as a structure of six
 * elements. The descriptor fixes each element's name and its index from 0 to 5, and
 * childSerializers supplies one serializer per index in the same order. serialize passes the
 * writing of the elements to the model's `write$Self`. deserialize reads the elements in whatever
 * order the decoder reports them, collects the values into locals, records which indices arrived
 * in a bitmask, and passes the mask and the values to the model constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AppInfoModel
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

/**
 * Opts into InternalSerializationApi, which is needed to implement GeneratedSerializer and to
 * build the descriptor below.
 */
@OptIn(InternalSerializationApi::class)
object AppInfoModelSerializer : GeneratedSerializer<AppInfoModel> {

    /**
     * The order of the addElement calls is the index contract for the whole object: index n in
     * deserialize, bit n of the mask and entry n of childSerializers all refer to the nth element
     * added here. The true flag marks all six elements as optional in the descriptor.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AppInfoModel", this, 6).apply {
            addElement("name", true)
            addElement("index", true)
            addElement("port", true)
            addElement("port_mapped", true)
            addElement("is_install", true)
            addElement("status", true)
        }

    /**
     * Entry n must have the same type as the decode call for index n: two strings, two ints, a
     * boolean, then an int. If this order and the descriptor's order drift apart, the elements get
     * mismatched types.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            Int.serializer(),
            Int.serializer(),
            Boolean.serializer(),
            Int.serializer(),
        )
    }

    override fun serialize(encoder: Encoder, value: AppInfoModel) {
        // The element writes must happen between beginStructure and endStructure, because the
        // encoder uses this pair to open and close the object.
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        AppInfoModel.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): AppInfoModel {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)

        // Bit n of seenMask marks element n as decoded
        var seenMask = 0
        var name: String? = null;
        var index: String? = null;
        // The non-null locals start at 0 or false and keep that value when the element is absent.
        // An absent port and a port sent as 0 both end up as 0, and only bit 2 of seenMask tells
        // the two cases apart.
        var port: Int = 0;
        var portMapped: Int = 0;
        var isInstall: Boolean = false;
        var status: Int = 0;

        var lookLoop = true

        while (lookLoop) {
            // -1 means the decoder has no elements left, and other values are descriptor indices.
            // If an index repeats, the later value overwrites the earlier one and the bit stays
            // set.
            val eT = input.decodeElementIndex(descriptor)
            when (eT) {
                -1 -> {
                    lookLoop = false
                }

                0 -> {
                    name = input.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or (0x1)
                }

                1 -> {
                    index = input.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or (0x1 shl 1)
                }

                2 -> {
                    port = input.decodeIntElement(descriptor, 2)
                    seenMask = seenMask or (0x1 shl 2)
                }

                3 -> {
                    portMapped = input.decodeIntElement(descriptor, 3)
                    seenMask = seenMask or (0x1 shl 3)
                }

                4 -> {
                    isInstall = input.decodeBooleanElement(descriptor, 4)
                    seenMask = seenMask or (0x1 shl 4)
                }

                5 -> {
                    status = input.decodeIntElement(descriptor, 5)
                    seenMask = seenMask or (0x1 shl 5)
                }

                else -> throw UnknownFieldException(eT)
            }
        }
        // This runs only after the loop has seen -1. Any index above 5 throws
        // UnknownFieldException first, so the structure is never closed in that case.
        input.endStructure(descriptor)

        // Example: an input with only name and status gives seenMask 0x1 or 0x20 = 33. index stays
        // null, and port, port_mapped and is_install stay 0, 0 and false.
        return AppInfoModel(
            seenMask,
            name,
            index,
            port,
            portMapped,
            isInstall,
            status,
            null,
        )
    }
}
