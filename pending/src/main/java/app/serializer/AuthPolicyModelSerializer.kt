/*
 * Reads and writes AuthPolicyModel through kotlinx.serialization as four optional elements: two
 * booleans, a string and a list, at indices 0 to 3. Writing opens a composite encoder, lets the
 * model write its own fields, and closes the encoder. Reading pulls indices until the decoder
 * reports -1, storing each value and setting its bit. It then passes the values, the bitmask and a
 * null marker to the model's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.serializer

import com.dalmerix.cloud.bean.AuthPolicyModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AuthPolicyModelSerializer : GeneratedSerializer<AuthPolicyModel> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AuthPolicyModel", this, 4).also { ds ->
            ds.addElement("allow_email", isOptional = true)
            ds.addElement("allow_phone", isOptional = true)
            ds.addElement("primary", isOptional = true)
            ds.addElement("prefixes", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: AuthPolicyModel) {
        val output = encoder.beginStructure(descriptor)
        AuthPolicyModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Entries follow descriptor order. Index 3 reuses the model's own serializer for prefixes, so
     * writing and reading agree on the list's element type.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(BooleanSerializer,
            BooleanSerializer,
            StringSerializer,
            AuthPolicyModel.`$childSerializers`[3].value)
    }

    override fun deserialize(decoder: Decoder): AuthPolicyModel {
        val input = decoder.beginStructure(descriptor)
        // The booleans start false, and primary and prefixes start null. Any element absent from
        // the input keeps its start value, and its bit stays clear.
        var allow_email = false
        var allow_phone = false
        var primary: String? = null
        var prefixes: List<Any?>? = null
        var readField = 1
        // bit n is set once element n has been read
        var flag = 0
        while (readField != 0) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> readField = 0
                0 -> {
                    allow_email = input.decodeBooleanElement(descriptor, 0)
                    flag = flag or 1
                }
                1 -> {
                    allow_phone = input.decodeBooleanElement(descriptor, 1)
                    flag = flag or 2
                }
                2 -> {
                    primary = input.decodeStringElement(descriptor, 2)
                    flag = flag or 4
                }
                3 -> {
                    // The current prefixes value is passed as previousValue, which the decoder may
                    // use if the key appears more than once.
                    prefixes = input.decodeSerializableElement(descriptor, 3,
                        AuthPolicyModel.`$childSerializers`[3].value as KSerializer<List<Any?>>,
                        prefixes)
                    flag = flag or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Example: with only allow_phone and primary present, the mask is 2 or 4 = 6. With all
        // four elements present, it is 15.
        return AuthPolicyModel(flag, allow_email, allow_phone, primary, prefixes, null)
    }
}
