/*
 * Serializes ExistResult, a single required boolean named isExist, through kotlinx.serialization.
 * Writing goes through the model's write$Self. Reading decodes isExist when its index shows up,
 * records it in bit 1 of flag and passes flag with the value to the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.ExistResult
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
public object ExistResultSerializer : GeneratedSerializer<ExistResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.ExistResult", this, 1).apply {
            // Passing false marks isExist as required in the descriptor.
            addElement("isExist", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
     )
    
     override fun serialize(encoder: Encoder, value: ExistResult) {
        val output = encoder.beginStructure(descriptor)
        ExistResult.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
         
     override fun deserialize(decoder: Decoder): ExistResult {
        val input = decoder.beginStructure(descriptor)
        var flag = 0
        var _tag: Int
        
        // Left false, with flag 0, when the input has no isExist element. This lets the
        // constructor tell an absent value from a decoded false.
        var isExist: Boolean = false
        
        
          loop@ do {
                // The loop ends on -1. Index 0 is the only element, so any other index throws
                // UnknownFieldException.
                _tag = input.decodeElementIndex(descriptor)
                    when (_tag) {
                        -1 -> break@loop
                        0 -> {
                            isExist = input.decodeBooleanElement(descriptor,0)
                            flag = flag or 1
                        }
                        
                        else -> throw UnknownFieldException(_tag)
                    }
            } while (true)
        input.endStructure(descriptor)
        // flag tells the constructor which elements were read
        return ExistResult(flag, isExist, null)
    }
}
