/*
 * Reads and writes ActionInt with kotlinx.serialization as a record holding one optional Int
 * element named action. Writing opens a structure on the shared descriptor, passes the value, the
 * composite encoder and the descriptor to ActionInt.write$Self, and then closes the structure.
 * Reading walks decoded element indexes until the decoder reports the end, and then builds the
 * object from what it found.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.ActionInt
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ActionIntSerializer : GeneratedSerializer<ActionInt> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.ActionInt", this, 1).also {
                        it.addElement("action",true) 
            }

        override fun serialize(
            encoder: Encoder,
            value: ActionInt,
        ) {
            val output: CompositeEncoder = encoder.beginStructure(descriptor)
            ActionInt.`write$Self`(value,output,descriptor)
            output.endStructure(descriptor)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            IntSerializer
        )

        override fun deserialize(decoder: Decoder): ActionInt {
            val input = decoder.beginStructure(descriptor)
            var seen0 = 0
            // Starts at 0, and 0 is the value passed on when action is absent from the input.
            var action:Int = 0.toInt()
            while (true) {
                val index = input.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> break // No more data
                    0 -> {
                        action = input.decodeIntElement(descriptor,0)
                        // Bit 0 records that action was read, so seen0 is 1 if it arrived and 0 if
                        // not; seen0 goes to the constructor as its first argument.
                        seen0 = seen0 or 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            return ActionInt(seen0, action, null)
        }
    }
