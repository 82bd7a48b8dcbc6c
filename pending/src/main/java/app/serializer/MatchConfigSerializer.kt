/*
 * Converts MatchConfigModel to and from a structure of four elements. lang, region and endpoint
 * are optional strings. auth_policy is a required nested element handled by
 * AuthPolicyModelSerializer. The same AuthPolicyModelSerializer object appears in childSerializers
 * and in the decode step, so both paths agree on the nested format. Encoding goes through the
 * model's write method, and decoding collects the four elements and a seen-bit mask for the
 * constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import com.dalmerix.cloud.bean.AuthPolicyModel
import com.dalmerix.cloud.bean.MatchConfigModel
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.encoding.Decoder

public object MatchConfigSerializer : GeneratedSerializer<MatchConfigModel> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.MatchConfigModel", MatchConfigSerializer, 4).apply {
            addElement("lang", true)
            addElement("region", true)
            addElement("endpoint", true)
            // Only auth_policy is marked non-optional in the descriptor.
            addElement("auth_policy", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, StringSerializer, AuthPolicyModelSerializer)

    override fun serialize(encoder: Encoder, value: MatchConfigModel) {
        val writer = encoder.beginStructure(descriptor)
        MatchConfigModel.`write$Self$app_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): MatchConfigModel {
        val reader = decoder.beginStructure(descriptor)
        var compoundBits = 0
        var lang: String? = null
        var region: String? = null
        var endpoint: String? = null
        // This stays null if auth_policy never arrives, and bit 3 then stays clear in the mask.
        var authPolicy: AuthPolicyModel? = null
        while (true) {
            // Elements may arrive in any order, and indices past 3 throw UnknownFieldException.
            when (val tag = reader.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    lang = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or 1
                }
                1 -> {
                    region = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 1)
                }
                2 -> {
                    endpoint = reader.decodeStringElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 2)
                }
                3 -> {
                    // This decodes a nested structure rather than a primitive and passes any value
                    // already read as previousValue.
                    authPolicy = reader.decodeSerializableElement(descriptor, tag, AuthPolicyModelSerializer, authPolicy)
                    compoundBits = compoundBits or (1 shl 3)
                }
                else -> {
                    throw UnknownFieldException(tag)
                }
            }
        }
        reader.endStructure(descriptor)
        // Example: with lang and auth_policy present, the mask is 1 or 8 = 9.
        return MatchConfigModel(compoundBits, lang, region, endpoint, authPolicy, null)
    }
}
