/*
 * Converts SmartResult with kotlinx.serialization as four optional elements: a long, an int and
 * two lists that may be null. Writing hands an open structure to the model's own write method.
 * Reading loops over indices, decoding the long and the int directly. The two lists are decoded
 * through serializers taken from the model's `$childSerializers` array. The model is then built
 * from the values and a mask of the elements that were read.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.serializer

import com.dalmerix.cloud.bean.SmartResult
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object SmartResultSerializer : GeneratedSerializer<SmartResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.SmartResult", this, 4).also { ds ->
            ds.addElement("checkTime", isOptional = true)
            ds.addElement("checkStatus", isOptional = true)
            ds.addElement("smartAttrbutes", isOptional = true)
            ds.addElement("nvmeAttrbutes", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: SmartResult) {
        val output = encoder.beginStructure(descriptor)
        SmartResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries 2 and 3 are wrapped with nullable so their element descriptors accept null. This
        // matches the decodeNullableSerializableElement calls in deserialize.
        return arrayOf(LongSerializer,
            IntSerializer,
            (SmartResult.`$childSerializers`[2].value as KSerializer<Any>).nullable,
            (SmartResult.`$childSerializers`[3].value as KSerializer<Any>).nullable)
    }

    override fun deserialize(decoder: Decoder): SmartResult {
        val input = decoder.beginStructure(descriptor)
        var checkTime = 0L
        var checkStatus = 0
        // Both lists start null. An explicit null in the input also leaves null here, but it still
        // sets the element's bit.
        var smartAttrbutes: List<Any?>? = null
        var nvmeAttrbutes: List<Any?>? = null
        var readField = 1
        // bit n is set once element n has been read
        var flag = 0
        while (readField != 0) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> readField = 0
                0 -> {
                    checkTime = input.decodeLongElement(descriptor, 0)
                    flag = flag or 1
                }
                1 -> {
                    checkStatus = input.decodeIntElement(descriptor, 1)
                    flag = flag or 2
                }
                2 -> {
                    // The nullable variant returns null for an explicit null value instead of
                    // passing it to the list serializer. The value read so far is passed in as
                    // previousValue.
                    smartAttrbutes = input.decodeNullableSerializableElement(descriptor, 2,
                        SmartResult.`$childSerializers`[2].value as KSerializer<List<Any?>>,
                        smartAttrbutes)
                    flag = flag or 4
                }
                3 -> {
                    nvmeAttrbutes = input.decodeNullableSerializableElement(descriptor, 3,
                        SmartResult.`$childSerializers`[3].value as KSerializer<List<Any?>>,
                        nvmeAttrbutes)
                    flag = flag or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Example: with checkTime and nvmeAttrbutes present, flag is 1 or 8 = 9, checkStatus is 0
        // and smartAttrbutes is null.
        return SmartResult(flag, checkTime, checkStatus, smartAttrbutes, nvmeAttrbutes, null)
    }
}
