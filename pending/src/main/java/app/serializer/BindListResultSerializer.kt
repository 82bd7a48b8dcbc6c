/*
 * Maps BindListResult to and from one required element, devices. Its serializer comes from the
 * model's $childSerializers array rather than being named here. Encoding delegates to write$Self.
 * Decoding loops over element indices, decodes devices with that shared serializer and records it
 * in bit 1 of flag before building the model.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.BindListResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object BindListResultSerializer : GeneratedSerializer<BindListResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.BindListResult", this, 1).apply {
            // Passing false marks devices as a required element of the descriptor.
            addElement("devices", false)
        }

    /**
     * $childSerializers holds lazy entries, so .value fetches the actual serializer. Entry 0
     * belongs to devices.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        BindListResult.`$childSerializers`[0].value as KSerializer<*>,  
     )
    
     override fun serialize(encoder: Encoder, value: BindListResult) {
        val output = encoder.beginStructure(descriptor)
        BindListResult.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
         
     override fun deserialize(decoder: Decoder): BindListResult {
        val input = decoder.beginStructure(descriptor)
        val serializers = BindListResult.`$childSerializers`
        var flag = 0
        var _tag: Int
        
        // Stays null when devices never appears in the input, and the flag bit then stays 0.
        var devices: List<*>? = null
        
        
          loop@ do {
                _tag = input.decodeElementIndex(descriptor)
                    when (_tag) {
                        -1 -> break@loop
                        0 -> {
                            // The cast to KSerializer<List<*>> is unchecked. The current devices
                            // value is passed as the previous value, so a repeated element is
                            // decoded against it.
                            devices = input.decodeSerializableElement(descriptor,0, serializers[0].value as KSerializer<List<*>>, devices)
                            flag = flag or 1
                        }
                        
                        else -> throw UnknownFieldException(_tag)
                    }
            } while (true)
        // Runs once, after the loop ends on -1, and closes the structure opened at the top.
        input.endStructure(descriptor)
        // flag tells the constructor which elements were read
        return BindListResult(flag, devices, null)
    }
}
