/*
 * Converts CodeResult, an Int "code" plus a nullable "msg", to and from a two-element structure.
 * Both elements are optional. Serialization goes through the bean's write$Self. Deserialization
 * reads each present element, marks it in seenMask, and builds the bean through its constructor.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.CodeResult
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object CodeResultSerializer : GeneratedSerializer<CodeResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.CodeResult", this, 2
    ).apply {
        // Element order here fixes index 0 as code and index 1 as msg for childSerializers and the
        // when branches.
        addElement("code", true)
        addElement("msg", true)
    }

    override fun serialize(encoder: Encoder, value: CodeResult) {
        encoder.beginStructure(descriptor).apply {
            CodeResult.`write$Self`(value, this, descriptor)
            endStructure(descriptor)
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // msg is wrapped with nullable, so an explicit null in the input is a legal value for
        // index 1.
        return arrayOf(
            IntSerializer,
            StringSerializer.nullable,
        )
    }

    override fun deserialize(decoder: Decoder): CodeResult {
        val reader = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seenMask = 0
        // code defaults to 0 and msg to null when their elements are absent. Their mask bits then
        // stay clear.
        var code = 0
        var msg: String? = null
        var isCont = true
        while (isCont) {
            // -1 ends the loop. Any index other than 0 or 1 raises UnknownFieldException.
            when (val index = reader.decodeElementIndex(descriptor)) {
                -1 -> isCont = false
                0 -> {
                    code = reader.decodeIntElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    // An explicit null decodes to null but still sets bit 2. An absent msg leaves
                    // the bit clear. The mask therefore separates "sent as null" from "not sent".
                    msg = reader.decodeNullableSerializableElement(descriptor, 1, StringSerializer, msg)
                    seenMask = seenMask or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        reader.endStructure(descriptor)
        // Example: input with only code sets seenMask to 1. The trailing null fills the
        // constructor's last parameter.
        return CodeResult(
            seenMask,
            code,
            msg,
            null,
        )
    }
}
