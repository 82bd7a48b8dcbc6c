/*
 * Serializes ResetAccountResult through kotlinx.serialization as two optional string elements, kid
 * and userId. serialize opens a structure, lets the model write its fields, and closes the
 * structure. deserialize walks the element indices the decoder returns and keeps each string, with
 * a bit marking it as read. It then passes both strings and the mask to the model's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.ResetAccountResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object ResetAccountResultSerializer : GeneratedSerializer<ResetAccountResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.ResetAccountResult", this, 2).also { ds ->
            ds.addElement("kid", isOptional = true)
            ds.addElement("userId", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: ResetAccountResult) {
        val output = encoder.beginStructure(descriptor)
        ResetAccountResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Both entries are StringSerializer, one per element in descriptor order.
        return arrayOf(StringSerializer, StringSerializer)
    }

    override fun deserialize(decoder: Decoder): ResetAccountResult {
        val input = decoder.beginStructure(descriptor)
        // Both start null, which is also what the model receives for any element the input lacks.
        var kid: String? = null
        var userId: String? = null
        var readField = 1
        // bit n is set once element n has been read
        var flag = 0
        while (readField != 0) {
            // -1 ends the loop. Any index other than 0 or 1 raises UnknownFieldException carrying
            // that index.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> readField = 0
                0 -> {
                    kid = input.decodeStringElement(descriptor, 0)
                    flag = flag or 1
                }
                1 -> {
                    userId = input.decodeStringElement(descriptor, 1)
                    flag = flag or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Example: reading only userId gives flag 2 with kid null, and reading both gives 3.
        return ResetAccountResult(flag, kid, userId, null)
    }
}
