/*
 * Converts DiskListResult to and from kotlinx.serialization formats as a structure with one
 * element, disk_list, which is a list. The list's serializer is not built in this file. It is read
 * from the model's `$childSerializers` array, so childSerializers and deserialize both use the
 * same entry. Decoding records in a one-bit mask whether the element arrived, then passes the mask
 * and the list to the model constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.DiskListResult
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

@OptIn(InternalSerializationApi::class)
object DiskListResultSerializer : GeneratedSerializer<DiskListResult> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.DiskListResult", this, 1).apply {
            // false marks disk_list as not optional in the descriptor.
            addElement("disk_list", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // `.value` resolves the lazy entry at index 0 of the shared array, so the list serializer
        // is obtained on first use.
        return arrayOf(DiskListResult.`$childSerializers`[0].value)
    }

    override fun serialize(encoder: Encoder, value: DiskListResult) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        DiskListResult.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * The suppression covers the cast below, which narrows the shared entry to a serializer of
     * List<*>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): DiskListResult {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        val members = DiskListResult.`$childSerializers`

        // Bit n of seenMask marks element n as decoded
        var seenMask = 0
        var diskList: List<*>? = null

        var lookLoop = true

        while (lookLoop) {
            val eT = input.decodeElementIndex(descriptor)
            when (eT) {
                -1 -> {
                    lookLoop = false
                }

                0 -> {
                    // The current diskList is passed as the previous value, so if disk_list
                    // appears again the decoder may build on the list it already read. The first
                    // time, it receives null.
                    diskList = input.decodeSerializableElement(descriptor, 0, members[0].value as KSerializer<List<*>>, diskList)
                    seenMask = seenMask or (0x1 shl 0)
                }

                else -> throw UnknownFieldException(eT)
            }
        }
        // This closes the structure opened at the top, and it is reached only when the decoder
        // reports -1.
        input.endStructure(descriptor)

        // If disk_list never arrived, seenMask is 0 and diskList is null. An input that contains
        // it gives seenMask 1.
        return DiskListResult(
            seenMask,
            diskList,
            null,
        )
    }
}
