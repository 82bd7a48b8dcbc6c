/*
 * Serializes LanguageModel as three optional elements, lang, language_tag and checked, in that
 * index order. Encoding goes through the model's write$Self inside beginStructure and
 * endStructure. Decoding loops over element indices and reads the two strings and the boolean into
 * locals. It marks each element it reads in flag before calling the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.LanguageModel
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
public object LanguageModelSerializer :
    GeneratedSerializer<LanguageModel> {
    /**
     * The element names here are the serial names matched against the input; language_tag keeps
     * its underscore.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.LanguageModel", this, 3).apply {
            addElement("lang", true)
            addElement("language_tag", true)
            addElement("checked", true)
        }

    /**
     * Indices 0 and 1 take String and index 2 takes Boolean, matching the addElement order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        Boolean.serializer(),
    )
    
     override fun serialize(encoder: Encoder, value: LanguageModel) {
        val output = encoder.beginStructure(descriptor)
        LanguageModel.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
         
     override fun deserialize(decoder: Decoder): LanguageModel {
        val input = decoder.beginStructure(descriptor)
        var flag = 0
        var _tag: Int
        // The strings start null and checked starts false. Each keeps this value when its element
        // is missing.
        var lang: String?=null
        var language_tag: String?=null
        var checked: Boolean = false
        loop@ do {
            // -1 ends the loop, and any index other than -1 and 0 to 2 throws
            // UnknownFieldException.
            _tag = input.decodeElementIndex(descriptor)
            when (_tag) {
                -1 -> break@loop
                0 -> {
                    lang = input.decodeStringElement(descriptor, 0)
                    flag = flag or  1
                }
                1 -> {
                    language_tag = input.decodeStringElement(descriptor, 1)
                    flag = flag or  2
                }
                // checked sets bit 4. Reading lang and checked gives flag 5, and reading all three
                // gives 7.
                2 -> {
                    checked = input.decodeBooleanElement(descriptor, 2)
                    flag = flag or  4
                }
                else -> throw UnknownFieldException(_tag)
            }
        } while (true)
        input.endStructure(descriptor)
        // flag tells the constructor which elements were read
        return LanguageModel(flag,lang,language_tag,checked,null)
    }
}
