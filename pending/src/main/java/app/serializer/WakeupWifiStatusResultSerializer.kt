/*
 * Converts WakeupWifiStatusResult to and from a structure of two optional strings, "state" and
 * "ssid". Writing hands off to the bean's write$Self inside an open structure. Reading takes the
 * elements in input order, marks each in seenMask, and passes both values and the mask to the
 * constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.WakeupWifiStatusResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object WakeupWifiStatusResultSerializer : GeneratedSerializer<WakeupWifiStatusResult> {
    /**
     * The count of 2 matches the two addElement calls. Both elements are optional, so either may
     * be missing.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.WakeupWifiStatusResult", this, 2
    ).apply {
        addElement("state", true)
        addElement("ssid", true)
    }

    override fun serialize(encoder: Encoder, value: WakeupWifiStatusResult) {
        // write$Self writes into the composite encoder opened here, before endStructure closes it.
        encoder.beginStructure(descriptor).apply {
            WakeupWifiStatusResult.`write$Self`(value, this, descriptor)
            endStructure(descriptor)
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Index 0 is state and index 1 is ssid, both non-null StringSerializer.
        return arrayOf(
            StringSerializer,
            StringSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): WakeupWifiStatusResult {
        val reader = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seenMask = 0
        // A local stays null only when its element never appears, because decodeStringElement
        // returns a non-null String.
        var state: String? = null
        var ssid: String? = null
        var isCont = true
        while (isCont) {
            // -1 ends the loop. Any index other than 0 or 1 raises UnknownFieldException.
            when (val index = reader.decodeElementIndex(descriptor)) {
                -1 -> isCont = false
                0 -> {
                    state = reader.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    ssid = reader.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        reader.endStructure(descriptor)
        // Example: input with only ssid gives seenMask 2 and state null. The trailing null fills
        // the constructor's last parameter.
        return WakeupWifiStatusResult(
            seenMask,
            state,
            ssid,
            null,
        )
    }
}
