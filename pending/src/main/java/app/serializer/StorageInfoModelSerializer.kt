/*
 * Converts StorageInfoModel to and from kotlinx.serialization formats as a structure of five
 * string elements. The descriptor sets the names and indices, and childSerializers supplies a
 * string serializer for each of them. serialize delegates the writing of the elements to the
 * model's `write$Self`. deserialize gathers the elements, in the order the decoder gives them,
 * into locals and a bitmask of which ones arrived, and passes both to the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.StorageInfoModel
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
 * Opting into InternalSerializationApi allows this object to implement GeneratedSerializer.
 */
@OptIn(InternalSerializationApi::class)
object StorageInfoModelSerializer : GeneratedSerializer<StorageInfoModel> {

    /**
     * The count 5 must equal the number of addElement calls. Index n here is bit n of seenMask and
     * entry n of childSerializers.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.StorageInfoModel", this, 5).apply {
            addElement("name", true)
            addElement("mode", true)
            // disks, availableSpace and dataLoss are strings, like name and mode, in both
            // childSerializers and deserialize, so they are handled as text.
            addElement("disks", true)
            addElement("availableSpace", true)
            addElement("dataLoss", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // There are five String serializers in descriptor order. A type change to any element must
        // also change its decode call.
        return arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer())
    }

    override fun serialize(encoder: Encoder, value: StorageInfoModel) {
        // The element writes by `write$Self` must sit between beginStructure and endStructure.
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        StorageInfoModel.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): StorageInfoModel {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)

        // Bit n of seenMask marks element n as decoded
        var seenMask = 0
        // All locals start null. An element that is missing stays null and leaves its bit clear.
        var name: String? = null
        var mode: String? = null
        var disks: String? = null
        var availableSpace: String? = null
        var dataLoss: String? = null

        var lookLoop = true

        while (lookLoop) {
            // Indices arrive in any order. -1 ends decoding, 0 to 4 fill the locals, and any other
            // index throws UnknownFieldException.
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
                    mode = input.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or (0x1 shl 1)
                }

                2 -> {
                    disks = input.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or (0x1 shl 2)
                }

                3 -> {
                    availableSpace = input.decodeStringElement(descriptor, 3)
                    seenMask = seenMask or (0x1 shl 3)
                }

                4 -> {
                    dataLoss = input.decodeStringElement(descriptor, 4)
                    seenMask = seenMask or (0x1 shl 4)
                }

                else -> throw UnknownFieldException(eT)
            }
        }
        // This closes the structure begun above, and only after the decoder has reported -1.
        input.endStructure(descriptor)

        // Example: name, mode and dataLoss give seenMask 0x1 or 0x2 or 0x10 = 19. All five give
        // 0x1F = 31.
        return StorageInfoModel(
            seenMask,
            name,
            mode,
            disks,
            availableSpace,
            dataLoss,
            null,
        )
    }
}
