/*
 * Serializes MsgUnReadResult with kotlinx.serialization as a single optional int element,
 * unReadCount. serialize brackets the model's own write method with beginStructure and
 * endStructure. deserialize reads indices until -1, keeps the count and sets bit 1 when it
 * appears, then builds the model from the mask and the value.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.MsgUnReadResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker

object MsgUnReadResultSerializer : GeneratedSerializer<MsgUnReadResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.MsgUnReadResult", this, 1).also { ds ->
            ds.addElement("unReadCount", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: MsgUnReadResult) {
        val output = encoder.beginStructure(descriptor)
        MsgUnReadResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(IntSerializer)
    }

    override fun deserialize(decoder: Decoder): MsgUnReadResult {
        val input = decoder.beginStructure(descriptor)
        // If unReadCount is missing, this stays 0 and flag stays 0. An empty object therefore
        // produces the constructor call (0, 0, null).
        var unReadCount = 0
        var readField = 1
        // bit n is set once element n has been read
        var flag = 0
        while (readField != 0) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> readField = 0
                0 -> {
                    unReadCount = input.decodeIntElement(descriptor, 0)
                    flag = flag or 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Casting the null fixes its static type, which selects the constructor whose last
        // parameter is a SerializationConstructorMarker.
        return MsgUnReadResult(flag, unReadCount, null as SerializationConstructorMarker?)
    }
}
