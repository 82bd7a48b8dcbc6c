/*
 * Converts PhoneListVO.Phone, an eleven-element structure, to and from any kotlinx.serialization
 * format by composing the other serializers. Element 6 goes through TcpPortsSerializer and element
 * 8 through MountPathSerializer, so decoding a phone opens and closes those nested structures in
 * turn. Element 5 uses the serializer held at slot 5 of PhoneListVO.Phone.`$childSerializers`.
 * Index order must match across the descriptor, childSerializers, the when branches and the
 * constructor argument list.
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

/** Serializer for [PhoneListVO.Phone]; every field is optional and nullable. */
@OptIn(InternalSerializationApi::class)
object PhoneSerializer : GeneratedSerializer<PhoneListVO.Phone> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.cloud_phone.bean.vo.PhoneListVO.Phone", this, 11).apply {
            addElement("composeId", isOptional = true)
            addElement("appId", isOptional = true)
            addElement("name", isOptional = true)
            addElement("status", isOptional = true)
            addElement("statusReason", isOptional = true)
            addElement("tcpPort", isOptional = true)
            addElement("tcpPorts", isOptional = true)
            addElement("wsScrcpyUrl", isOptional = true)
            addElement("mountPath", isOptional = true)
            addElement("otaName", isOptional = true)
            addElement("version", isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entry 5 here and the one read in deserialize come from the same `$childSerializers`
        // array, so the tcpPort element is encoded and decoded through the same list serializer.
        // The other entries are built directly.
        val childSerializers = PhoneListVO.Phone.`$childSerializers`
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            (childSerializers[5].value as KSerializer<List<*>>).nullable,
            TcpPortsSerializer.nullable,
            String.serializer().nullable,
            MountPathSerializer.nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    override fun serialize(encoder: Encoder, value: PhoneListVO.Phone) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        PhoneListVO.Phone.`write$Self$app_release`(value, output, desc)
        output.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): PhoneListVO.Phone {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        // This is read once before the loop, and only the branch for index 5 uses it.
        val childSerializers = PhoneListVO.Phone.`$childSerializers`
        var bitMask0 = 0;
        var composeId: String? = null;
        var appId: String? = null;
        var name: String? = null;
        var status: Int? = null;
        var statusReason: Int? = null;
        var tcpPort: List<*>? = null;
        var tcpPorts: PhoneListVO.Phone.TcpPorts? = null;
        var wsScrcpyUrl: String? = null;
        var mountPath: PhoneListVO.Phone.MountPath? = null;
        var otaName: String? = null;
        var version: String? = null

        var tag = input.decodeElementIndex(desc)
        while (tag != -1) {
            when (tag) {
                0 -> composeId = input.decodeNullableSerializableElement(desc, 0, String.serializer(), composeId)
                1 -> appId = input.decodeNullableSerializableElement(desc, 1, String.serializer(), appId)
                2 -> name = input.decodeNullableSerializableElement(desc, 2, String.serializer(), name)
                3 -> status = input.decodeNullableSerializableElement(desc, 3, Int.serializer(), status)
                4 -> statusReason = input.decodeNullableSerializableElement(desc, 4, Int.serializer(), statusReason)
                5 -> tcpPort = input.decodeNullableSerializableElement(desc, 5, childSerializers[5].value as KSerializer<List<*>>, tcpPort)
                // Control passes to TcpPortsSerializer.deserialize for the nested object. An
                // encoded null yields null without entering it, and the same holds for mountPath
                // with MountPathSerializer.
                6 -> tcpPorts = input.decodeNullableSerializableElement(desc, 6, TcpPortsSerializer, tcpPorts)
                7 -> wsScrcpyUrl = input.decodeNullableSerializableElement(desc, 7, String.serializer(), wsScrcpyUrl)
                8 -> mountPath = input.decodeNullableSerializableElement(desc, 8, MountPathSerializer, mountPath)
                9 -> otaName = input.decodeNullableSerializableElement(desc, 9, String.serializer(), otaName)
                10 -> version = input.decodeNullableSerializableElement(desc, 10, String.serializer(), version)
                else -> throw UnknownFieldException(tag)
            }
            // Marks the element at this index as present
            bitMask0 = bitMask0 or (1 shl tag)

            tag = input.decodeElementIndex(desc)
        }

        input.endStructure(desc)
        // Example: input with only composeId, status and mountPath sets bits 0, 3 and 8, so
        // bitMask0 = 1 + 8 + 256 = 265. A complete input gives 2047. Fields that never appeared
        // are passed as null, with their bits unset.
        return PhoneListVO.Phone(
            bitMask0, composeId, appId, name, status, statusReason, tcpPort, tcpPorts,
            wsScrcpyUrl, mountPath, otaName, version, null
        )
    }
}
