/*
 * Serializes ThumbResult as a structure with one required map element, pathMap. The map serializer
 * comes from the model's `$childSerializers` at index 0. serialize wraps the model's `write$Self`
 * in beginStructure and endStructure. deserialize loops until the decoder returns -1 and decodes
 * the map into a local when index 0 arrives. It then passes the resulting bitmask, the map and a
 * trailing null to the model's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.ThumbResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ThumbResultSerializer : GeneratedSerializer<ThumbResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.ThumbResult", this, 1).apply {
        // The false flag makes pathMap a required element of the descriptor.
        addElement("pathMap", false)
    }

    override fun serialize(
        encoder: Encoder,
        value: ThumbResult,
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)

        ThumbResult.`write$Self`(value, output, desc);
        output.endStructure(desc)
    }

    /**
     * Holds only the map serializer at position 0, matching the single descriptor element.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val dSer =  ThumbResult.`$childSerializers`
        return arrayOf<KSerializer<*>>(
            dSer[0].value,
        )
    }

    override fun deserialize(decoder: Decoder): ThumbResult {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        val dSer = ThumbResult.`$childSerializers`
        // The local stays null and seen stays 0 if pathMap never appears, and that pair is what
        // the constructor receives.
        var pathMap: Map<*, *>? = null
        var shouldContinue = true
        // one bit per element that was read
        var seen = 0

        while (shouldContinue) {
            val indx = input.decodeElementIndex(desc)
            when (indx) {
                -1 -> {
                    shouldContinue = false
                }
                0 -> {
                    // The existing map is passed as the previous value; the non-null cast matches
                    // the non-nullable map serializer.
                    pathMap = input.decodeSerializableElement(desc, 0, dSer[0].value, pathMap) as Map<*, *>
                    seen = seen or 0x1
                }
                else -> throw UnknownFieldException(indx)
            }
        }
        input.endStructure(desc)
        return ThumbResult(
            seen,
            pathMap,
            null
        )
    }
}
