/*
 * Maps PathExistModel to and from three optional elements: a path string, a boolean and a display
 * string. Writing hands the value to write$Self. Reading decodes elements in whatever order the
 * input gives them and keeps the defaults for absent ones. The constructor then receives a flag
 * whose bits 1, 2 and 4 mark path, is_exist and display as read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.PathExistModel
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
public object PathExistModelSerializer : GeneratedSerializer<PathExistModel> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.PathExistModel", this, 3).apply {
            addElement("path", true)
            // The serial name is is_exist, while the local in deserialize is isExist. Only the
            // serial name is matched against the input.
            addElement("is_exist", true)
            addElement("display", true)
        }

    /**
     * Entry order follows the elements: String, Boolean, String.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Boolean.serializer(),
        String.serializer(), 
    )
    
    override fun serialize(encoder: Encoder, value: PathExistModel) {
        val output = encoder.beginStructure(descriptor)
        PathExistModel.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
         
    override fun deserialize(decoder: Decoder): PathExistModel {
        val input = decoder.beginStructure(descriptor)
        var flag = 0
        var _tag: Int
        var path: String? = null
        // Stays false, with bit 2 clear, when is_exist is absent.
        var isExist: Boolean = false
        var display: String? = null
        loop@ do {
            // -1 from decodeElementIndex ends the loop, and any index other than -1 and 0 to 2
            // throws UnknownFieldException.
            _tag = input.decodeElementIndex(descriptor)
            when (_tag) {
                -1 -> break@loop
                0 -> {
                    path = input.decodeStringElement(descriptor, 0)
                    flag = flag or 1
                }
                1 -> {
                    isExist = input.decodeBooleanElement(descriptor, 1)
                    flag = flag or 2
                }
                2 -> {
                    display = input.decodeStringElement(descriptor, 2)
                    flag = flag or 4
                }
                else -> throw UnknownFieldException(_tag)
            }
        } while (true)

        // The structure is closed only after the loop, once the decoder has reported no more
        // elements.
        input.endStructure(descriptor)
        // flag tells the constructor which elements were read
        return PathExistModel(flag, path, isExist, display, null)
    }
}
