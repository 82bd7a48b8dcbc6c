/*
 * Converts DeviceDetail.Extra to and from any kotlinx.serialization format as a structure of four
 * optional elements: model, mac and apmac as nullable strings, and uiid as a nullable integer. The
 * descriptor fixes each element's name and index, and childSerializers supplies the serializer for
 * each index. deserialize reads elements in whatever order the decoder reports them, keeps each in
 * its own local, records which ones appeared, and then builds the object. serialize opens a
 * structure, lets the static writer on DeviceDetail.Extra emit the properties, and closes it.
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

object DeviceDetailExtraSerializer : GeneratedSerializer<DeviceDetail.Extra> {
    /**
     * The count 4 must equal the number of addElement calls. Every element is added as optional,
     * so input may omit any of them. Names and indices here must stay in step with
     * childSerializers and with the branches in deserialize.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.libs.valravan.response.DeviceDetail.Extra", this, 4).apply {
            addElement("model", true)
            addElement("mac", true)
            addElement("apmac", true)
            addElement("uiid", true)
        }

    /**
     * Position i must hold the serializer for element i. The descriptor, which is given this
     * object, takes its element descriptors from this array.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializer = String.serializer()
        return arrayOf(
            serializer.nullable,
            serializer.nullable,
            serializer.nullable,
            Int.serializer().nullable,
        )
    }

    override fun deserialize(decoder: Decoder): DeviceDetail.Extra {
        val descriptor = descriptor
        val reader = decoder.beginStructure(descriptor)
        // Bit i of mask is set when element i was present in the input.
        var mask = 0
        var model: String? = null
        var mac: String? = null
        var apmac: String? = null
        var uiid: Int? = null
        // Any nonzero value keeps the loop running, and only the end marker -1 sets it to zero. A
        // repeated index is decoded again, keeps the later value and leaves its bit set. An index
        // above 3 throws UnknownFieldException.
        var index = 1
        while (index != 0) {
            when (val tag = reader.decodeElementIndex(descriptor)) {
                -1 -> index = 0
                0 -> {
                    model = reader.decodeNullableSerializableElement(descriptor, 0, String.serializer(), model)
                    mask = mask or 1
                }

                1 -> {
                    mac = reader.decodeNullableSerializableElement(descriptor, 1, String.serializer(), mac)
                    mask = mask or 2
                }

                2 -> {
                    apmac = reader.decodeNullableSerializableElement(descriptor, 2, String.serializer(), apmac)
                    mask = mask or 4
                }

                3 -> {
                    uiid = reader.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), uiid)
                    mask = mask or 8
                }

                else -> throw UnknownFieldException(tag)
            }
        }
        reader.endStructure(descriptor)
        // The presence mask goes to the constructor together with the values. For example, input
        // holding only mac and uiid gives 2 or 8, which is 10, and model and apmac stay null.
        return DeviceDetail.Extra(mask, model, mac, apmac, uiid, null)
    }

    override fun serialize(encoder: Encoder, value: DeviceDetail.Extra) {
        val descriptor = descriptor
        val writer = encoder.beginStructure(descriptor)
        DeviceDetail.Extra.`write$Self$lib_valravan_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }
}
