/*
 * Converts ErrorDetailResult to and from a two-element structure: an optional "version" string and
 * a required "error_list". Writing runs the bean's write$Self inside an open structure. Reading
 * decodes each element as it arrives, using the bean's own serializer for the list, and passes the
 * values and seenMask to the constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.ErrorDetailResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object ErrorDetailResultSerializer : GeneratedSerializer<ErrorDetailResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.ErrorDetailResult", this, 2
    ).apply {
        // "error_list" is flagged as not optional, and "version" as optional. The local errorList
        // corresponds to wire name "error_list" by index 1, not by name.
        addElement("version", true)
        addElement("error_list", false)
    }

    override fun serialize(encoder: Encoder, value: ErrorDetailResult) {
        // write$Self writes into the composite encoder returned by beginStructure, before
        // endStructure closes it.
        encoder.beginStructure(descriptor).apply {
            ErrorDetailResult.`write$Self`(value, this, descriptor)
            endStructure(descriptor)
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Index 1 comes from the bean's table, unwrapped with .value. Index 0 is plain
        // StringSerializer.
        val childSerializers = ErrorDetailResult.`$childSerializers`
        return arrayOf(
            StringSerializer,
            childSerializers[1].value,
        )
    }

    override fun deserialize(decoder: Decoder): ErrorDetailResult {
        val reader = decoder.beginStructure(descriptor)
        val childSerializers = ErrorDetailResult.`$childSerializers`
        // bit i is set once element i has been read
        var seenMask = 0
        var version: String? = null
        var errorList: List<*>? = null
        var isCont = true
        while (isCont) {
            // -1 ends the loop. Indices other than 0 and 1 raise UnknownFieldException.
            when (val index = reader.decodeElementIndex(descriptor)) {
                -1 -> isCont = false
                0 -> {
                    version = reader.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    // The earlier list is handed back as the previous value for a repeated
                    // element, and the result is cast to List<*>.
                    errorList = reader.decodeSerializableElement(descriptor, 1, childSerializers[1].value, errorList) as List<*>
                    seenMask = seenMask or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        reader.endStructure(descriptor)
        // A missing error_list is not rejected in this loop: it reaches the constructor as null
        // with bit 2 clear. Input with only error_list gives seenMask 2. The trailing null fills
        // the last parameter.
        return ErrorDetailResult(
            seenMask,
            version,
            errorList,
            null,
        )
    }
}
