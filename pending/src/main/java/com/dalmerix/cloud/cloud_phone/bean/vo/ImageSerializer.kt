/*
 * Converts ImageListVO.Image to and from any kotlinx.serialization format as a two-element
 * structure, with composeId at index 0 and name at index 1. The descriptor, childSerializers, the
 * when branches in deserialize and the Image constructor arguments all use that same index order,
 * so adding or reordering a field means changing all four together. Encoding and decoding each
 * bracket their element work between beginStructure and endStructure, and decoding also builds a
 * presence mask before it creates the object.
 */
package com.dalmerix.cloud.cloud_phone.bean.vo

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/** Serializer for [ImageListVO.Image]; every field is optional and nullable. */
@OptIn(InternalSerializationApi::class)
object ImageSerializer : GeneratedSerializer<ImageListVO.Image> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.cloud_phone.bean.vo.ImageListVO.Image", this, 2).apply {
            addElement("composeId", isOptional = true)
            addElement("name", isOptional = true)
        }

    /**
     * Entry i of this array must be the serializer for element i of the descriptor. Both entries
     * are nullable String, so an explicit null in the input is accepted as a value.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    override fun serialize(encoder: Encoder, value: ImageListVO.Image) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        ImageListVO.Image.`write$Self$app_release`(value, output, desc)
        output.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): ImageListVO.Image {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var bitMask0 = 0
        var composeId: String? = null
        var name: String? = null

        var tag = input.decodeElementIndex(desc)
        while (tag != -1) {
            when (tag) {
                0 -> composeId = input.decodeNullableSerializableElement(desc, 0, String.serializer(), composeId)
                1 -> name = input.decodeNullableSerializableElement(desc, 1, String.serializer(), name)
                else -> throw UnknownFieldException(tag)
            }
            // Marks the element at this index as present
            bitMask0 = bitMask0 or (1 shl tag)
            tag = input.decodeElementIndex(desc)
        }

        input.endStructure(desc)
        // Example: input holding only name gives bitMask0 = 1 shl 1 = 2, and input with both keys
        // gives 3. An element that never appeared is passed as null, with its bit left unset.
        return ImageListVO.Image(bitMask0, composeId, name, null)
    }
}
