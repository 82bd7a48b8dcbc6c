/*
 * Reads and writes AvatarModel as a record of four optional elements: three strings (name, path
 * and thumb_path) and a Boolean, checked. Serialization places AvatarModel.write$Self between
 * beginStructure and endStructure. Deserialization reads elements by index until the decoder
 * signals the end, tracking which ones arrived in the seen0 bit mask before calling the
 * AvatarModel constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AvatarModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AvatarModelSerializer : GeneratedSerializer<AvatarModel> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AvatarModel", this, 4).also {
                        it.addElement("name",true)
                        it.addElement("path",true)
                        // The serial name is thumb_path, while the local that holds the value is
                        // thumbPath.
                        it.addElement("thumb_path",true)
                        it.addElement("checked",true)
            }

        override fun serialize(
            encoder: Encoder,
            value: AvatarModel,
        ) {
            val output: CompositeEncoder = encoder.beginStructure(descriptor)
            AvatarModel.`write$Self`(value,output,descriptor)
            output.endStructure(descriptor)
        }

        /**
         * The order matches the descriptor: three StringSerializer entries for indexes 0 to 2,
         * then BooleanSerializer for checked.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            StringSerializer, 
            StringSerializer, 
            StringSerializer, 
            BooleanSerializer
        )

        override fun deserialize(decoder: Decoder,) : AvatarModel {
            val input = decoder.beginStructure(descriptor)
            // Worked case: input with only path and checked sets bits 2 and 8, so seen0 is 10.
            var seen0 = 0
            var name:String? = null
            var path:String? = null
            var thumbPath:String? = null
            // checked defaults to false and the strings default to null when they are missing.
            var checked:Boolean = false
            while (true) {
                val index = input.decodeElementIndex(descriptor)
                // Elements may arrive in any order, and an index outside 0 to 3 throws
                // UnknownFieldException.
                when (index) {
                    -1 -> break // No more data
                    0 -> {
                        name = input.decodeStringElement(descriptor,0)
                        seen0 = seen0 or 1
                    }
                    1 -> {
                        path = input.decodeStringElement(descriptor,1)
                        seen0 = seen0 or 2
                    }
                    2 -> {
                        thumbPath = input.decodeStringElement(descriptor,2)
                        seen0 = seen0 or 4
                    }
                    3 -> {
                        checked = input.decodeBooleanElement(descriptor,3)
                        seen0 = seen0 or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            // Values follow descriptor order after the mask, and the trailing null fills the last
            // constructor parameter.
            return AvatarModel(seen0, name, path, thumbPath, checked, null)
        }
    }
