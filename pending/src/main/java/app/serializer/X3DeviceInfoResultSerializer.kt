// The plugin-style serializer helpers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.X3DeviceInfoResult
import com.dalmerix.cloud.bean.X3FwVersionModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for X3DeviceInfoResult holding one required element, cfg, which is decoded by the
 * nested X3FwVersionModelSerializer.
 */
@OptIn(InternalSerializationApi::class)
object X3DeviceInfoResultSerializer : GeneratedSerializer<X3DeviceInfoResult> {
    override val descriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.X3DeviceInfoResult", this, 1).apply {
        // false marks cfg as not optional.
        addElement("cfg", false)
    }

    /**
     * The nested serializer is used directly and as non-nullable, both in this array and in the
     * decode branch.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        X3FwVersionModelSerializer,
    )

    override fun serialize(encoder: Encoder, value: X3DeviceInfoResult) {
        val output = encoder.beginStructure(descriptor)
        X3DeviceInfoResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Reads until -1; any index other than 0 or -1 raises UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): X3DeviceInfoResult {
        val input = decoder.beginStructure(descriptor)
        var seen = 0
        // If cfg never appears, this stays null and seen stays 0 when the constructor is called.
        var field0: X3FwVersionModel? = null
        var next = true

        while (next) {
            val idx = input.decodeElementIndex(descriptor)
            when (idx) {
                // With only one element, assigning 1 equals or-ing bit 0. field0 is passed back as
                // the previous value if cfg repeats.
                0 -> { field0 = input.decodeSerializableElement(descriptor, 0, X3FwVersionModelSerializer, field0); seen = 1 }

                -1 -> next = false

                else -> throw UnknownFieldException(idx)
            }
        }
        // Must come after the loop so the format can read the end of the object.
        input.endStructure(descriptor)
        // The bitmask tells the bean which elements were present.
        return X3DeviceInfoResult(seen, field0, null)
    }
}
