/*
 * Converts PhoneListVO.Phone.TcpPorts, six nullable Int elements, to and from any
 * kotlinx.serialization format, and PhoneSerializer uses it for its element 6. Serial names use
 * snake_case, such as adb_mapped, while the local variables are camelCase. The encoded form uses
 * only the names given in the descriptor. Indices 0 to 5 must line up across the descriptor,
 * childSerializers, deserialize and the constructor.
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

/** Serializer for [PhoneListVO.Phone.TcpPorts]; every field is optional and nullable. */
@OptIn(InternalSerializationApi::class)
object TcpPortsSerializer : GeneratedSerializer<PhoneListVO.Phone.TcpPorts> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.cloud_phone.bean.vo.PhoneListVO.Phone.TcpPorts", this, 6).apply {
            addElement("adb", isOptional = true)
            addElement("adb_mapped", isOptional = true)
            addElement("rtp", isOptional = true)
            addElement("rtp_mapped", isOptional = true)
            addElement("rtcp", isOptional = true)
            addElement("rtcp_mapped", isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable
        )
    }

    /**
     * The call to `write$Self$app_release` must sit between beginStructure and endStructure.
     * Output is the CompositeEncoder for this one object.
     */
    override fun serialize(encoder: Encoder, value: PhoneListVO.Phone.TcpPorts) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        PhoneListVO.Phone.TcpPorts.`write$Self$app_release`(value, output, desc)
        output.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): PhoneListVO.Phone.TcpPorts {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var bitMask0 = 0;
        var adb: Int? = null;
        var adbMapped: Int? = null;
        var rtp: Int? = null;
        var rtpMapped: Int? = null;
        var rtcp: Int? = null;
        var rtcpMapped: Int? = null;

        var tag = input.decodeElementIndex(desc)
        // An explicit null still produces its index, so the bit is set even though the variable
        // stays null. The mask therefore marks keys seen, not non-null values.
        while (tag != -1) {
            when (tag) {
                0 -> adb = input.decodeNullableSerializableElement(desc, 0, Int.serializer(), adb)
                1 -> adbMapped = input.decodeNullableSerializableElement(desc, 1, Int.serializer(), adbMapped)
                2 -> rtp = input.decodeNullableSerializableElement(desc, 2, Int.serializer(), rtp)
                3 -> rtpMapped = input.decodeNullableSerializableElement(desc, 3, Int.serializer(), rtpMapped)
                4 -> rtcp = input.decodeNullableSerializableElement(desc, 4, Int.serializer(), rtcp)
                5 -> rtcpMapped = input.decodeNullableSerializableElement(desc, 5, Int.serializer(), rtcpMapped)
                else -> throw UnknownFieldException(tag)
            }
            // Marks the element at this index as present
            bitMask0 = bitMask0 or (1 shl tag)
            tag = input.decodeElementIndex(desc)
        }

        input.endStructure(desc)
        // Example: {"adb":5555,"rtp_mapped":null} sets bits 0 and 3, giving bitMask0 = 1 + 8 = 9
        // with adb = 5555 and rtpMapped = null. All six keys give 63.
        return PhoneListVO.Phone.TcpPorts(bitMask0, adb, adbMapped, rtp, rtpMapped, rtcp, rtcpMapped, null)
    }
}
