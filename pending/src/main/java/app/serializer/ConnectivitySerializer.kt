/*
 * Converts ConnectivityModel to and from a structure of four elements: reachable as a boolean,
 * error_type and error_msg as strings, and latency_ms as a float. Every element is optional, and
 * childSerializers matches the descriptor's index order. Serialization is delegated to the model's
 * write method. Deserialization reads elements in any order and records each one read as a bit in
 * a mask passed to the constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import com.dalmerix.cloud.bean.ConnectivityModel
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.encoding.Decoder

public object ConnectivitySerializer : GeneratedSerializer<ConnectivityModel> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.ConnectivityModel", ConnectivitySerializer, 4).apply {
            addElement("reachable", true)
            addElement("error_type", true)
            addElement("error_msg", true)
            addElement("latency_ms", true)
        }

    /**
     * Index order must match the descriptor: boolean, string, string, float.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(BooleanSerializer, StringSerializer, StringSerializer, FloatSerializer)

    override fun serialize(encoder: Encoder, value: ConnectivityModel) {
        val writer = encoder.beginStructure(descriptor)
        ConnectivityModel.`write$Self$app_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ConnectivityModel {
        val reader = decoder.beginStructure(descriptor)
        // Example: input with only reachable and latency_ms sets bits 0 and 3, so the mask is 1 or
        // 8 = 9.
        var compoundBits = 0
        var reachable: Boolean = false
        var errorType: String? = null
        var errorMsg: String? = null
        // Absent elements keep these placeholders. Their clear bit separates them from a value
        // actually read as false or 0.0.
        var latencyMs: Float = 0.0f
        while (true) {
            when (val tag = reader.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    reachable = reader.decodeBooleanElement(descriptor, tag)
                    compoundBits = compoundBits or 1
                }
                1 -> {
                    errorType = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 1)
                }
                2 -> {
                    errorMsg = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 2)
                }
                3 -> {
                    latencyMs = reader.decodeFloatElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 3)
                }
                else -> {
                    // Any index other than 0 to 3 from the decoder ends decoding with
                    // UnknownFieldException.
                    throw UnknownFieldException(tag)
                }
            }
        }
        reader.endStructure(descriptor)
        // The last null fills the constructor's trailing marker parameter.
        return ConnectivityModel(compoundBits, reachable, errorType, errorMsg, latencyMs, null)
    }
}
