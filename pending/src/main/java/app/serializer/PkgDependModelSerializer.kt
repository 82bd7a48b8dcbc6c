/*
 * Handles PkgDependModel for kotlinx.serialization as three optional elements: proCode and version
 * as strings, and rule as an int. Output goes through the model's own write method inside an
 * opened structure. Input is read element by element, with each decoded value stored in a local
 * and flagged in a bitmask. The model is built from both once the structure is closed.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.PkgDependModel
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

object PkgDependModelSerializer : GeneratedSerializer<PkgDependModel> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.PkgDependModel", this, 3).also { ds ->
            ds.addElement("proCode", isOptional = true)
            ds.addElement("version", isOptional = true)
            ds.addElement("rule", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: PkgDependModel) {
        val output = encoder.beginStructure(descriptor)
        PkgDependModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Index 2 uses IntSerializer because rule is read with decodeIntElement. Swapping entries
        // would pair an element with the wrong descriptor.
        return arrayOf(StringSerializer, StringSerializer, IntSerializer)
    }

    override fun deserialize(decoder: Decoder): PkgDependModel {
        val input = decoder.beginStructure(descriptor)
        var proCode: String? = null
        var version: String? = null
        // rule stays 0 when absent, and proCode and version stay null.
        var rule = 0
        var readField = 1
        // bit n is set once element n has been read
        var flag = 0
        while (readField != 0) {
            // Example: an object with proCode and rule but no version yields indices 0 and 2, so
            // flag becomes 1 or 4 = 5.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> readField = 0
                0 -> {
                    proCode = input.decodeStringElement(descriptor, 0)
                    flag = flag or 1
                }
                1 -> {
                    version = input.decodeStringElement(descriptor, 1)
                    flag = flag or 2
                }
                2 -> {
                    rule = input.decodeIntElement(descriptor, 2)
                    flag = flag or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return PkgDependModel(flag, proCode, version, rule, null)
    }
}
