// The plugin-style serializer helpers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.serializer

import com.dalmerix.cloud.bean.AlbumSearchHistoryResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for AlbumSearchHistoryResult with a single required element. The descriptor,
 * childSerializers and both the encode and decode paths must agree that it sits at index 0.
 */
@OptIn(InternalSerializationApi::class)
object AlbumSearchHistoryResultSerializer : GeneratedSerializer<AlbumSearchHistoryResult> {
    /**
     * The count 1 must equal the number of addElement calls; false marks list as required rather
     * than optional.
     */
    override val descriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumSearchHistoryResult", this, 1).apply {
        addElement("list", false)
    }

    /**
     * Reads the lazily built serializer from the bean's `$childSerializers` slot 0, the same slot
     * deserialize uses, so both paths share one list serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        AlbumSearchHistoryResult.`$childSerializers`[0].value as KSerializer<*>,
    )

    override fun serialize(encoder: Encoder, value: AlbumSearchHistoryResult) {
        val output = encoder.beginStructure(descriptor)
        // Element writing is delegated to the bean's own write function, between the
        // beginStructure and endStructure calls that bracket the object.
        AlbumSearchHistoryResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): AlbumSearchHistoryResult {
        val input = decoder.beginStructure(descriptor)
        val serializers = AlbumSearchHistoryResult.`$childSerializers`
        var seen = 0
        var field0: List<*>? = null
        var next = true

        while (next) {
            val idx = input.decodeElementIndex(descriptor)
            when (idx) {
                // With only one element, assigning 1 sets the same bit that or-ing would. field0
                // is passed back as the previous value, so a repeated key reaches the serializer
                // with the earlier list.
                0 -> { field0 = input.decodeSerializableElement(descriptor, 0, serializers[0].value as KSerializer<List<*>?>, field0); seen = 1 }

                -1 -> next = false

                else -> throw UnknownFieldException(idx)
            }
        }
        input.endStructure(descriptor)
        // The bitmask tells the bean which elements were present.
        return AlbumSearchHistoryResult(seen, field0, null)
    }
}
