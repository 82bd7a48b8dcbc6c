/*
 * Converts AlbumAiModelResult to and from a structure with a single required element, "list".
 * Writing hands the work to the bean's own write$Self inside an open structure. Reading loops over
 * element indices, decodes the list with the serializer the bean keeps at index 0, and passes the
 * value and a presence mask to the bean's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumAiModelResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object AlbumAiModelResultSerializer : GeneratedSerializer<AlbumAiModelResult> {
    /**
     * The element count of 1 has to match the number of addElement calls below. The false flag
     * marks "list" as not optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.AlbumAiModelResult", this, 1
    ).apply {
        addElement("list", false)
    }

    override fun serialize(encoder: Encoder, value: AlbumAiModelResult) {
        encoder.beginStructure(descriptor).apply {
            // write$Self writes the elements into the composite encoder that beginStructure
            // returned. endStructure runs only after that, which closes the structure the elements
            // were written into.
            AlbumAiModelResult.`write$Self`(value, this, descriptor)
            endStructure(descriptor)
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Each entry of the bean's table is unwrapped with .value. Index 0 is the list's
        // serializer.
        val childSerializers = AlbumAiModelResult.`$childSerializers`
        return arrayOf(
            childSerializers[0].value,
        )
    }

    override fun deserialize(decoder: Decoder): AlbumAiModelResult {
        val reader = decoder.beginStructure(descriptor)
        val childSerializers = AlbumAiModelResult.`$childSerializers`
        // set to 1 once the only element has been read
        var seenMask = 0
        var list: List<*>? = null
        var isCont = true
        while (isCont) {
            // decodeElementIndex returns -1 once the input has no more elements, which ends the
            // loop. Any index other than 0 raises UnknownFieldException.
            when (val index = reader.decodeElementIndex(descriptor)) {
                -1 -> isCont = false
                0 -> {
                    // The list read so far is passed back as the previous value, so a repeated
                    // "list" element reaches the format with the earlier value. The result is cast
                    // to List<*>.
                    list = reader.decodeSerializableElement(descriptor, 0, childSerializers[0].value, list) as List<*>
                    seenMask = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        reader.endStructure(descriptor)
        // This loop never checks that "list" arrived. If it is absent, list is still null and
        // seenMask is 0 when both go to the constructor. The trailing null fills the constructor's
        // last parameter.
        return AlbumAiModelResult(
            seenMask,
            list,
            null,
        )
    }
}
