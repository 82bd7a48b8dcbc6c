/*
 * Reads and writes AlbumModel as a record of ten optional elements: a name, two Int counts, an Int
 * id, a Long createDate, two URL strings and three Boolean flags. Serialization runs
 * AlbumModel.write$Self between beginStructure and endStructure on the shared descriptor.
 * Deserialization loops over element indexes in whatever order the input gives them, stores each
 * value in a local and sets a matching bit in seen0, then passes the locals and the mask to the
 * AlbumModel constructor. The descriptor order, the childSerializers array and the index cases in
 * deserialize must stay in step, since one index names the same field in all three.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AlbumModelSerializer : GeneratedSerializer<AlbumModel> {
        /**
         * Declares ten elements, and each addElement call fixes the element's index by its order,
         * from 0 for name through 9 for itemHover; true marks each one optional.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumModel", this, 10).also {
                        it.addElement("name",true)
                        it.addElement("imageCount",true)
                        it.addElement("videoCount",true)
                        it.addElement("id",true)
                        it.addElement("createDate",true)
                        it.addElement("coverUrl",true)
                        it.addElement("pubUrl",true)
                        it.addElement("dark",true)
                        it.addElement("checked",true)
                        it.addElement("itemHover",true)
            }

        override fun serialize(
            encoder: Encoder,
            value: AlbumModel,
        ) {
            val output: CompositeEncoder = encoder.beginStructure(descriptor)
            AlbumModel.`write$Self`(value,output,descriptor)
            output.endStructure(descriptor)
        }

        /**
         * Serializers are listed by element index: entry 4 is LongSerializer because createDate is
         * a Long, and entries 7 to 9 are Boolean.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            StringSerializer, 
            IntSerializer, 
            IntSerializer, 
            IntSerializer, 
            LongSerializer, 
            StringSerializer, 
            StringSerializer, 
            BooleanSerializer, 
            BooleanSerializer, 
            BooleanSerializer
        )

        override fun deserialize(decoder: Decoder,) : AlbumModel {
            val input = decoder.beginStructure(descriptor)
            // Bit n is set when element n is decoded; for example, input with only name and
            // createDate gives 0x1 or 0x10 = 0x11, which is 17.
            var seen0 = 0
            // Strings start as null and primitives start at zero or false, and these are the
            // values passed on for elements the input lacks.
            var name:String? = null
            var imageCount:Int = 0.toInt()
            var videoCount:Int = 0.toInt()
            var id:Int = 0.toInt()
            var createDate:Long = 0.toLong()
            var coverUrl:String? = null
            var pubUrl:String? = null
            var dark:Boolean = false
            var checked:Boolean = false
            var itemHover:Boolean = false
            while (true) {
                val index = input.decodeElementIndex(descriptor)
                // Any index outside 0 to 9 ends decoding with UnknownFieldException.
                when (index) {
                    -1 -> break // No more data
                    0 -> {
                        // A repeated element overwrites the earlier value, while its bit simply
                        // stays set.
                        name = input.decodeStringElement(descriptor,0)
                        seen0 = seen0 or 1
                    }
                    1 -> {
                        imageCount = input.decodeIntElement(descriptor,1)
                        seen0 = seen0 or 2
                    }
                    2 -> {
                        videoCount = input.decodeIntElement(descriptor,2)
                        seen0 = seen0 or 4
                    }
                    3 -> {
                        id = input.decodeIntElement(descriptor,3)
                        seen0 = seen0 or 8
                    }
                    4 -> {
                        createDate = input.decodeLongElement(descriptor,4)
                        seen0 = seen0 or 0x10
                    }
                    5 -> {
                        coverUrl = input.decodeStringElement(descriptor,5)
                        seen0 = seen0 or 0x20
                    }
                    6 -> {
                        pubUrl = input.decodeStringElement(descriptor,6)
                        seen0 = seen0 or 0x40
                    }
                    7 -> {
                        dark = input.decodeBooleanElement(descriptor,7)
                        seen0 = seen0 or 0x80
                    }
                    8 -> {
                        checked = input.decodeBooleanElement(descriptor,8)
                        seen0 = seen0 or 0x100
                    }
                    9 -> {
                        itemHover = input.decodeBooleanElement(descriptor,9)
                        seen0 = seen0 or 0x200
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            // Arguments follow descriptor order after seen0, and the trailing null fills the
            // constructor's last parameter.
            return AlbumModel(seen0, name, imageCount, videoCount, id, createDate, coverUrl, pubUrl, dark, checked, itemHover, null)
        }
    }
