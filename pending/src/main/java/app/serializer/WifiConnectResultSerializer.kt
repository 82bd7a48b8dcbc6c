/*
 * Serializes WifiConnectResult as five optional elements: a connected flag followed by four
 * strings, ssid, key, encryption and signalLevel. Encoding delegates to the model's write$Self.
 * Decoding loops over element indices, decodes each present element into a local and records it in
 * flag. It then passes flag and all the locals to the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.WifiConnectResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object WifiConnectResultSerializer : GeneratedSerializer<WifiConnectResult> {
    /**
     * The five elements are each optional and are indexed 0 to 4 in the order added.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.WifiConnectResult", this, 5).apply {
            addElement("connected", true)
            addElement("ssid", true)
            addElement("key", true)
            addElement("encryption", true)
            addElement("signalLevel", true)
        }

    /**
     * Only index 0 is Boolean. signalLevel at index 4 is carried as a String, not a number.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        String.serializer(),
        String.serializer(), 
        String.serializer(),
        String.serializer(),
    )
    
    override fun serialize(encoder: Encoder, value: WifiConnectResult) {
        val output = encoder.beginStructure(descriptor)
        WifiConnectResult.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
         
    override fun deserialize(decoder: Decoder): WifiConnectResult {
        val input = decoder.beginStructure(descriptor)
        var flag = 0
        var _tag: Int
        // These are the defaults for absent elements: false for connected and null for the
        // strings, each with its bit clear.
        var connected: Boolean = false
        var ssid: String? = null
        var key: String? = null
        var encryption: String? = null
        var signalLevel: String? = null
        loop@ do {
            // Elements may arrive in any order. -1 ends the loop, and any index other than -1 and
            // 0 to 4 throws UnknownFieldException.
            _tag = input.decodeElementIndex(descriptor)
            when (_tag) {
                -1 -> break@loop
                0 -> {
                    connected = input.decodeBooleanElement(descriptor, 0)
                    flag = flag or 1
                }
                1 -> {
                    ssid = input.decodeStringElement(descriptor, 1)
                    flag = flag or 2
                }
                2 -> {
                    key = input.decodeStringElement(descriptor, 2)
                    flag = flag or 4
                }
                3 -> {
                    encryption = input.decodeStringElement(descriptor, 3)
                    flag = flag or 8
                }
                // signalLevel sets bit 16. Reading connected, ssid and signalLevel gives flag 1 +
                // 2 + 16 = 19, and reading all five gives 31.
                4 -> {
                    signalLevel = input.decodeStringElement(descriptor, 4)
                    flag = flag or 16
                }
                else -> throw UnknownFieldException(_tag)
            }
        } while (true)

        // Closes the structure after the last element, so the enclosing decoder can continue.
        input.endStructure(descriptor)
        // flag tells the constructor which elements were read
        return WifiConnectResult(flag,connected,ssid,key,encryption,signalLevel,null)
    }
}
