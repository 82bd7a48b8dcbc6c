/*
 * Reads and writes HumanModel as a record of twelve optional elements: eleven strings followed by
 * one Boolean, is_official. Writing runs HumanModel.write$Self between beginStructure and
 * endStructure. Reading loops over element indexes and stores each string or flag in a camelCase
 * local that matches its snake_case serial name. It sets one bit per element in seen0, and once
 * the decoder reports the end it passes the mask and all twelve values to the HumanModel
 * constructor. The descriptor order, the childSerializers array and the numbered cases in
 * deserialize share one index scheme, so adding or moving a field means changing all three
 * together.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.HumanModel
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

object HumanModelSerializer : GeneratedSerializer<HumanModel> {
        /**
         * Twelve elements, with indexes from 0 (metahuman_id) to 11 (is_official); every one is
         * added with true, so all are optional.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.HumanModel", this, 12).also {
                        it.addElement("metahuman_id",true)
                        it.addElement("name",true)
                        it.addElement("description",true)
                        it.addElement("cover",true)
                        it.addElement("srvhost",true)
                        it.addElement("wake_word",true)
                        it.addElement("sleep_word",true)
                        it.addElement("voice_id",true)
                        it.addElement("prompt_text",true)
                        it.addElement("creator",true)
                        it.addElement("status",true)
                        it.addElement("is_official",true)
            }

        override fun serialize(
            encoder: Encoder,
            value: HumanModel,
        ) {
            val output: CompositeEncoder = encoder.beginStructure(descriptor)
            HumanModel.`write$Self`(value,output,descriptor)
            output.endStructure(descriptor)
        }

        /**
         * Eleven StringSerializer entries for indexes 0 to 10, then BooleanSerializer for index
         * 11; the count must stay at twelve to match the descriptor.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            StringSerializer, 
            StringSerializer, 
            StringSerializer, 
            StringSerializer, 
            StringSerializer, 
            StringSerializer, 
            StringSerializer, 
            StringSerializer, 
            StringSerializer, 
            StringSerializer, 
            StringSerializer, 
            BooleanSerializer
        )

        override fun deserialize(decoder: Decoder,) : HumanModel {
            val input = decoder.beginStructure(descriptor)
            // Twelve bits are used, 0x1 through 0x800; input carrying only name and status gives
            // 0x2 or 0x400 = 0x402.
            var seen0 = 0
            // Every string starts as null and isOfficial starts as false, and those are the values
            // passed on for absent elements.
            var metahumanId:String? = null
            var name:String? = null
            var description:String? = null
            var cover:String? = null
            var srvhost:String? = null
            var wakeWord:String? = null
            var sleepWord:String? = null
            var voiceId:String? = null
            var promptText:String? = null
            var creator:String? = null
            var status:String? = null
            var isOfficial:Boolean = false
            while (true) {
                val index = input.decodeElementIndex(descriptor)
                // Elements can come in any order; an index above 11 throws UnknownFieldException,
                // and a repeated element overwrites its local.
                when (index) {
                    -1 -> break // No more data
                    0 -> {
                        metahumanId = input.decodeStringElement(descriptor,0)
                        seen0 = seen0 or 1
                    }
                    1 -> {
                        name = input.decodeStringElement(descriptor,1)
                        seen0 = seen0 or 2
                    }
                    2 -> {
                        description = input.decodeStringElement(descriptor,2)
                        seen0 = seen0 or 4
                    }
                    3 -> {
                        cover = input.decodeStringElement(descriptor,3)
                        seen0 = seen0 or 8
                    }
                    4 -> {
                        srvhost = input.decodeStringElement(descriptor,4)
                        seen0 = seen0 or 0x10
                    }
                    5 -> {
                        wakeWord = input.decodeStringElement(descriptor,5)
                        seen0 = seen0 or 0x20
                    }
                    6 -> {
                        sleepWord = input.decodeStringElement(descriptor,6)
                        seen0 = seen0 or 0x40
                    }
                    7 -> {
                        voiceId = input.decodeStringElement(descriptor,7)
                        seen0 = seen0 or 0x80
                    }
                    8 -> {
                        promptText = input.decodeStringElement(descriptor,8)
                        seen0 = seen0 or 0x100
                    }
                    9 -> {
                        creator = input.decodeStringElement(descriptor,9)
                        seen0 = seen0 or 0x200
                    }
                    10 -> {
                        status = input.decodeStringElement(descriptor,10)
                        // status is read as a String like the other text elements, not as a
                        // number.
                        seen0 = seen0 or 0x400
                    }
                    11 -> {
                        isOfficial = input.decodeBooleanElement(descriptor,11)
                        // 0x800 is bit 11, the highest bit used; when all twelve elements are
                        // present, seen0 is 0xFFF.
                        seen0 = seen0 or 0x800
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            // Arguments follow descriptor order after seen0 and wrap onto the next line, and the
            // trailing null fills the last constructor parameter.
            return HumanModel(seen0, metahumanId, name, description, cover, srvhost, wakeWord, sleepWord, voiceId, promptText,
                    creator, status, isOfficial, null)
        }
    }
