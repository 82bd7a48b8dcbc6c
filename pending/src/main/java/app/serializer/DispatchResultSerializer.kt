/*
 * Reads and writes DispatchResult as a structure of two required elements. The first,
 * all_country_lang, is a map whose serializer comes lazily from the model's $childSerializers. The
 * second, matched_config, is handled by MatchConfigModelSerializer. Encoding is delegated to
 * write$Self between beginStructure and endStructure. Decoding loops over element indices, fills
 * the two locals and sets bit 1 or 2 of flag, which the constructor then receives.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.DispatchResult
import com.dalmerix.cloud.bean.MatchConfigModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object DispatchResultSerializer : GeneratedSerializer<DispatchResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.DispatchResult", this, 2).apply {
            addElement("all_country_lang", false)
            addElement("matched_config", false)
        }

    /**
     * Entry order must match element order: index 0 holds the map serializer and index 1 the
     * MatchConfigModel one.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        DispatchResult.`$childSerializers`[0].value as KSerializer<*>,
        MatchConfigModelSerializer,  
       ) 
    
     override fun serialize(encoder: Encoder, value: DispatchResult) {
        val output = encoder.beginStructure(descriptor)
        DispatchResult.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
         
     override fun deserialize(decoder: Decoder): DispatchResult {
        val input = decoder.beginStructure(descriptor)
        val serializers = DispatchResult.`$childSerializers`
        var flag = 0
        var _tag: Int
        
        // Both locals start null and keep that value if their element is missing. Reading both
        // gives flag 3, and reading only matched_config gives 2.
        var all_country_lang: Map<*,*>? = null
        var matched_config: MatchConfigModel? = null
        
        
          loop@ do {
                // -1 ends the loop, and any index other than -1, 0 or 1 throws
                // UnknownFieldException.
                _tag = input.decodeElementIndex(descriptor)
                    when (_tag) {
                        -1 -> break@loop
                        0 -> {
                            // Passing the current map as the previous value lets a repeated
                            // element be decoded against it. The cast to a Map serializer is
                            // unchecked.
                            all_country_lang = input.decodeSerializableElement(descriptor,0, serializers[0].value as KSerializer<Map<*,*>>, all_country_lang)
                            flag = flag or 1
                        }
                        1 -> {
                            matched_config = input.decodeSerializableElement(descriptor,1, MatchConfigModelSerializer, matched_config)
                            flag = flag or 2
                        }
                        
                        else -> throw UnknownFieldException(_tag)
                    }
            } while (true)
        input.endStructure(descriptor)
        // flag tells the constructor which elements were read
        return DispatchResult(flag,all_country_lang,matched_config,null)
    }
}
