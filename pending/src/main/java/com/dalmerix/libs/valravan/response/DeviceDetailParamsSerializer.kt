/*
 * Converts DeviceDetail.Params to and from a kotlinx.serialization format as five optional
 * elements: version and rssi as nullable integers, and bssid, fwVersion and ssid as nullable
 * strings. deserialize loops over the element indices the decoder reports, stores each value in
 * its own local and sets one mask bit per element seen. It then builds the object from the mask
 * and those values. serialize brackets the static writer on DeviceDetail.Params with
 * beginStructure and endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package com.dalmerix.libs.valravan.response

import kotlinx.serialization.ExperimentalSerializationApi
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

object DeviceDetailParamsSerializer : GeneratedSerializer<DeviceDetail.Params> {
    /**
     * The count 5 must equal the number of addElement calls. Every element is optional, so an
     * empty object decodes with all properties null and a mask of 0.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.libs.valravan.response.DeviceDetail.Params", this, 5).apply {
            addElement("version", true)
            addElement("bssid", true)
            addElement("fwVersion", true)
            addElement("rssi", true)
            addElement("ssid", true)
        }

    /**
     * The order mirrors the descriptor: integer, string, string, integer, string for indices 0 to
     * 4. Reordering either side without the other would pair elements with the wrong type.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializer = Int.serializer()
        val stringSerializer = String.serializer()
        return arrayOf(
            serializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            serializer.nullable,
            stringSerializer.nullable,
        )
    }

    override fun deserialize(decoder: Decoder): DeviceDetail.Params {
        val descriptor = descriptor
        val reader = decoder.beginStructure(descriptor)
        // Bit i of mask is set when element i was present in the input.
        var mask = 0
        var version: Int? = null
        var bssid: String? = null
        var fwVersion: String? = null
        var rssi: Int? = null
        var ssid: String? = null
        // The loop runs until decodeElementIndex returns -1. A repeated index is decoded again,
        // and the later value replaces the earlier one. Any index above 4 throws
        // UnknownFieldException.
        var index = 1
        while (index != 0) {
            when (val tag = reader.decodeElementIndex(descriptor)) {
                -1 -> index = 0
                0 -> {
                    version = reader.decodeNullableSerializableElement(descriptor, 0, Int.serializer(), version)
                    mask = mask or 1
                }

                1 -> {
                    bssid = reader.decodeNullableSerializableElement(descriptor, 1, String.serializer(), bssid)
                    mask = mask or 2
                }

                2 -> {
                    fwVersion = reader.decodeNullableSerializableElement(descriptor, 2, String.serializer(), fwVersion)
                    mask = mask or 4
                }

                3 -> {
                    rssi = reader.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), rssi)
                    mask = mask or 8
                }

                4 -> {
                    ssid = reader.decodeNullableSerializableElement(descriptor, 4, String.serializer(), ssid)
                    mask = mask or 16
                }

                else -> throw UnknownFieldException(tag)
            }
        }
        reader.endStructure(descriptor)
        // Example: input with version, rssi and ssid gives a mask of 1 or 8 or 16, which is 25.
        // bssid and fwVersion stay null, with bits 2 and 4 clear.
        return DeviceDetail.Params(mask, version, bssid, fwVersion, rssi, ssid, null)
    }

    override fun serialize(encoder: Encoder, value: DeviceDetail.Params) {
        val descriptor = descriptor
        val writer = encoder.beginStructure(descriptor)
        // The writer receives the same descriptor, so it emits elements under the indices defined
        // above while the structure is open.
        DeviceDetail.Params.`write$Self$lib_valravan_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }
}
