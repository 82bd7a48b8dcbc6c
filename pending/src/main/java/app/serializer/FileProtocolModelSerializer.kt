/*
 * Maps FileProtocolModel onto kotlinx.serialization as three optional elements: two ints and a
 * string. serialize wraps the model's own write method in beginStructure and endStructure.
 * deserialize loops over decoded indices, fills locals, tracks which elements were present in a
 * bitmask, and builds the model once the decoder signals the end. The descriptor's element order,
 * the childSerializers array and the when branches all use the same indices 0 to 2.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.FileProtocolModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object FileProtocolModelSerializer : GeneratedSerializer<FileProtocolModel> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.FileProtocolModel", this, 3).also { ds ->
            ds.addElement("service_type", isOptional = true)
            ds.addElement("status", isOptional = true)
            ds.addElement("paths", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: FileProtocolModel) {
        val output = encoder.beginStructure(descriptor)
        FileProtocolModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // This order must match the addElement calls, since the descriptor pairs each index with
        // the serializer at the same position.
        return arrayOf(IntSerializer, IntSerializer, StringSerializer)
    }

    override fun deserialize(decoder: Decoder): FileProtocolModel {
        val input = decoder.beginStructure(descriptor)
        // service_type and status default to 0 when absent. Only the mask bit tells a decoded 0
        // apart from a missing element.
        var service_type = 0
        var status = 0
        var paths: String? = null
        var readField = 1
        // bit n is set once element n has been read
        var flag = 0
        while (readField != 0) {
            // Indices arrive in whatever order the input holds them. For example, an object with
            // only status yields just index 1, giving flag 2.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> readField = 0
                0 -> {
                    service_type = input.decodeIntElement(descriptor, 0)
                    flag = flag or 1
                }
                1 -> {
                    status = input.decodeIntElement(descriptor, 1)
                    flag = flag or 2
                }
                2 -> {
                    paths = input.decodeStringElement(descriptor, 2)
                    flag = flag or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return FileProtocolModel(flag, service_type, status, paths, null)
    }
}
