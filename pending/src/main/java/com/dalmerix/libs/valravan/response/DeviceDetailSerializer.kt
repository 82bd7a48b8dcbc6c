/*
 * Converts DeviceDetail to and from a kotlinx.serialization format as eight optional elements.
 * These are five nullable strings, a nullable boolean online flag, and two nested objects, extra
 * and params, which are handled by DeviceDetailExtraSerializer and DeviceDetailParamsSerializer.
 * Decoding walks the element indices the decoder reports, keeps each value in a local and records
 * presence in a bit mask. The nested objects are decoded by their own serializers inside that
 * loop, and the DeviceDetail is then built from the mask and the values. Encoding brackets the
 * static writer on DeviceDetail with beginStructure and endStructure.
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

object DeviceDetailSerializer : GeneratedSerializer<DeviceDetail> {
    /**
     * Indices 0 to 7 follow the addElement order. Because extra is 6 and params is 7, their mask
     * bits are 64 and 128.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.libs.valravan.response.DeviceDetail", this, 8).apply {
            addElement("name", true)
            addElement("deviceid", true)
            addElement("apikey", true)
            addElement("productModel", true)
            addElement("devicekey", true)
            addElement("online", true)
            addElement("extra", true)
            addElement("params", true)
        }

    /**
     * Entries 6 and 7 wrap the nested serializers as nullable, so an explicit null for extra or
     * params is accepted and stays null. The order must match the descriptor indices.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializer = String.serializer()
        return arrayOf(
            serializer.nullable,
            serializer.nullable,
            serializer.nullable,
            serializer.nullable,
            serializer.nullable,
            Boolean.serializer().nullable,
            DeviceDetailExtraSerializer.nullable,
            DeviceDetailParamsSerializer.nullable,
        )
    }

    override fun deserialize(decoder: Decoder): DeviceDetail {
        val descriptor = descriptor
        val reader = decoder.beginStructure(descriptor)
        // Bit i of mask is set when element i was present in the input.
        var mask = 0
        var name: String? = null
        var deviceid: String? = null
        var apikey: String? = null
        var productModel: String? = null
        var devicekey: String? = null
        var online: Boolean? = null
        var extra: DeviceDetail.Extra? = null
        var params: DeviceDetail.Params? = null
        var index = 1
        // The loop ends when the decoder returns -1. An index beyond 7 throws
        // UnknownFieldException, and a repeated index replaces the earlier value.
        while (index != 0) {
            when (val tag = reader.decodeElementIndex(descriptor)) {
                -1 -> index = 0
                0 -> {
                    name = reader.decodeNullableSerializableElement(descriptor, 0, String.serializer(), name)
                    mask = mask or 1
                }

                1 -> {
                    deviceid = reader.decodeNullableSerializableElement(descriptor, 1, String.serializer(), deviceid)
                    mask = mask or 2
                }

                2 -> {
                    apikey = reader.decodeNullableSerializableElement(descriptor, 2, String.serializer(), apikey)
                    mask = mask or 4
                }

                3 -> {
                    productModel = reader.decodeNullableSerializableElement(descriptor, 3, String.serializer(), productModel)
                    mask = mask or 8
                }

                4 -> {
                    devicekey = reader.decodeNullableSerializableElement(descriptor, 4, String.serializer(), devicekey)
                    mask = mask or 16
                }

                5 -> {
                    online = reader.decodeNullableSerializableElement(descriptor, 5, Boolean.serializer(), online)
                    mask = mask or 32
                }

                6 -> {
                    // The nested serializer reads the whole extra object. An unknown field inside
                    // it throws from there and aborts this decode as well.
                    extra = reader.decodeNullableSerializableElement(descriptor, 6, DeviceDetailExtraSerializer, extra)
                    mask = mask or 64
                }

                7 -> {
                    // params is read the same way, so its own mask and values are settled before
                    // this loop continues.
                    params = reader.decodeNullableSerializableElement(descriptor, 7, DeviceDetailParamsSerializer, params)
                    mask = mask or 128
                }

                else -> throw UnknownFieldException(tag)
            }
        }
        reader.endStructure(descriptor)
        // Example: input with name, online and params yields a mask of 1 or 32 or 128, which is
        // 161. deviceid, apikey, productModel, devicekey and extra stay null.
        return DeviceDetail(mask, name, deviceid, apikey, productModel, devicekey, online, extra, params, null)
    }

    override fun serialize(encoder: Encoder, value: DeviceDetail) {
        val descriptor = descriptor
        val writer = encoder.beginStructure(descriptor)
        // The writer gets this descriptor, so nested extra and params are written under indices 6
        // and 7 while the structure is open.
        DeviceDetail.`write$Self$lib_valravan_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }
}
