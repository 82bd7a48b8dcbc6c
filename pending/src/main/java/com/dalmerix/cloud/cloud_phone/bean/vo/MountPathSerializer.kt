/*
 * Converts PhoneListVO.Phone.MountPath, a structure of three nullable strings, to and from any
 * kotlinx.serialization format, and PhoneSerializer uses it for its mountPath element. Element
 * indices 0 dstPath, 1 srcPath and 2 virtualPath must agree across the descriptor,
 * childSerializers, the when branches in deserialize and the constructor arguments. Decoding takes
 * elements in whatever order the input yields them, not in index order, and it records each index
 * it sees in a bit mask.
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

/** Serializer for [PhoneListVO.Phone.MountPath]; every field is optional and nullable. */
@OptIn(InternalSerializationApi::class)
object MountPathSerializer : GeneratedSerializer<PhoneListVO.Phone.MountPath> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.cloud_phone.bean.vo.PhoneListVO.Phone.MountPath", this, 3).apply {
            addElement("dstPath", isOptional = true)
            addElement("srcPath", isOptional = true)
            addElement("virtualPath", isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    override fun serialize(encoder: Encoder, value: PhoneListVO.Phone.MountPath) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        PhoneListVO.Phone.MountPath.`write$Self$app_release`(value, output, desc)
        output.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): PhoneListVO.Phone.MountPath {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var bitMask0 = 0
        var dstPath: String? = null
        var srcPath: String? = null
        var virtualPath: String? = null

        var tag = input.decodeElementIndex(desc)
        // decodeElementIndex returns -1 (CompositeDecoder.DECODE_DONE) once the structure is used
        // up. If a key is repeated, its index comes back again and the variable takes the newer
        // value. The mask bit is already set, so the mask stays the same.
        while (tag != -1) {
            when (tag) {
                0 -> dstPath = input.decodeNullableSerializableElement(desc, 0, String.serializer(), dstPath)
                1 -> srcPath = input.decodeNullableSerializableElement(desc, 1, String.serializer(), srcPath)
                2 -> virtualPath = input.decodeNullableSerializableElement(desc, 2, String.serializer(), virtualPath)
                else -> throw UnknownFieldException(tag)
            }
            // Marks the element at this index as present
            bitMask0 = bitMask0 or (1 shl tag)
            tag = input.decodeElementIndex(desc)
        }

        input.endStructure(desc)
        // Example: with srcPath and virtualPath present, bitMask0 = 2 or 4 = 6, and with all three
        // keys it is 7.
        return PhoneListVO.Phone.MountPath(bitMask0, dstPath, srcPath, virtualPath, null)
    }
}
