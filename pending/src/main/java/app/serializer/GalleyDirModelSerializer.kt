/*
 * Converts GalleyDirModel to and from a structure of ten optional elements: booleans, strings, Int
 * counts and one Long. Encoding is delegated to the model's write$Self. Decoding walks element
 * indices until the decoder reports the end, stores each value in a local and sets bit 1 shl index
 * in flag. Descriptor order, childSerializers order, branch numbers and bit values share one
 * numbering. Adding or moving an element therefore means updating all four together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.GalleyDirModel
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
public object GalleyDirModelSerializer :
    GeneratedSerializer<GalleyDirModel> {
    /**
     * All ten elements are optional through true, so any subset of them may be present.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.GalleyDirModel", this, 10).apply {
            addElement("isDefault", true)
            addElement("name", true)
            addElement("path", true)
            addElement("photoCount", true)
            addElement("status", true)
            addElement("videoCount", true)
            addElement("display", true) 
            addElement("mtime", true)
            addElement("checked", true)
            addElement("edit", true)
        }

    /**
     * Element n takes its type from entry n. mtime at index 7 is the only Long, while checked and
     * edit at indices 8 and 9 are Booleans.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        String.serializer(), 
        Long.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
    )
    
     override fun serialize(encoder: Encoder, value: GalleyDirModel) {
        val output = encoder.beginStructure(descriptor)
        GalleyDirModel.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
         
     override fun deserialize(decoder: Decoder): GalleyDirModel {
        val input = decoder.beginStructure(descriptor)
        var flag = 0
        var _tag: Int
        // These are the defaults used for elements that never appear: false, null or 0, with the
        // matching bit left clear.
        var isDefault: Boolean = false
        var name: String? = null
        var path: String? = null
        var photoCount: Int = 0
        var status: Int = 0
        var videoCount: Int = 0
        var display: String? = null
        var mtime: Long =0
        var checked : Boolean = false
        var edit : Boolean  = false

          loop@ do {
                // Elements can arrive in any order. -1 ends the loop, and any index outside 0 to 9
                // throws UnknownFieldException.
                _tag = input.decodeElementIndex(descriptor)
                    when (_tag) {
                        -1 -> break@loop
                        0 -> {
                            isDefault = input.decodeBooleanElement(descriptor, 0)
                            flag = flag or 1
                        }
                        1 -> {
                            name = input.decodeStringElement(descriptor, 1)
                            flag = flag or 2
                        }
                        2 -> {
                            path = input.decodeStringElement(descriptor, 2)
                            flag = flag or 4
                        }
                        3 -> {
                            photoCount = input.decodeIntElement(descriptor, 3)
                            flag = flag or 8
                        }
                        4 -> {
                            status = input.decodeIntElement(descriptor, 4)
                            flag = flag or 16
                        }
                        5 -> {
                            videoCount = input.decodeIntElement(descriptor, 5)
                            flag = flag or 32
                        }
                        6 -> {
                            display = input.decodeStringElement(descriptor, 6)
                            flag = flag or 64
                        }
                        // Bits double with the index, so index 7 sets 128. Reading only name,
                        // mtime and edit yields 2 + 128 + 512 = 642, and reading all ten yields
                        // 1023.
                        7 -> {
                            mtime = input.decodeLongElement(descriptor, 7)
                            flag = flag or 128
                        }
                        8 -> {
                            checked = input.decodeBooleanElement(descriptor, 8)
                            flag = flag or 256
                        }
                        9 -> {
                            edit = input.decodeBooleanElement(descriptor, 9)
                            flag = flag or 512
                        }
                        else -> throw UnknownFieldException(_tag)
                    }
            } while (true)
        // Ends the structure opened at the top, so the caller's decoder continues after this
        // object.
        input.endStructure(descriptor)
        // flag tells the constructor which elements were read
        return GalleyDirModel(flag,isDefault,name,path,photoCount,status,videoCount,display,mtime,checked,edit,null)
    }
}
