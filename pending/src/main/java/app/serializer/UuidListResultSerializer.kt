/*
 * Reads and writes UuidListResult, a record with one required element, uuid_list, which holds a
 * list of strings. Writing brackets UuidListResult.write$Self with beginStructure and
 * endStructure. Reading and childSerializers both take the list serializer from entry 0 of
 * UuidListResult.$childSerializers through .value, so the two paths share one element serializer.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.UuidListResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object UuidListResultSerializer : GeneratedSerializer<UuidListResult> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.UuidListResult", this, 1).also {
                        // false marks uuid_list as required in the descriptor.
                        it.addElement("uuid_list",false) 
            }

        override fun serialize(
            encoder: Encoder,
            value: UuidListResult,
        ) {
            val output: CompositeEncoder = encoder.beginStructure(descriptor)
            UuidListResult.`write$Self`(value,output,descriptor)
            output.endStructure(descriptor)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            UuidListResult.`$childSerializers`[0].value
        )

        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): UuidListResult {
            val input = decoder.beginStructure(descriptor)
            // Read once before the loop; entry 0 is cast unchecked to KSerializer<List<String>>.
            val lazySerializers = UuidListResult.`$childSerializers`
            var seen0 = 0
            var uuidList:List<String>? = null
            while (true) {
                val index = input.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> break // No more data
                    0 -> {
                        // Passing the current uuidList as the previous value means a repeated
                        // uuid_list element is handed the list that was already decoded.
                        uuidList = input.decodeSerializableElement(descriptor,0, lazySerializers[0].value as KSerializer<List<String>>, uuidList)
                        seen0 = seen0 or 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            // uuidList stays null if the element never arrived, and seen0 is then 0.
            return UuidListResult(seen0, uuidList, null)
        }
    }
