/*
 * Reads and writes AlbumSmartResult, a record with a single required element, groups, which is a
 * list of AlbumModel. Writing runs AlbumSmartResult.write$Self inside a beginStructure and
 * endStructure pair. Reading takes the list serializer from AlbumSmartResult.$childSerializers,
 * whose entries are read through .value, so the same entry backs both childSerializers and
 * deserialize.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.AlbumSmartResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object AlbumSmartResultSerializer : GeneratedSerializer<AlbumSmartResult> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumSmartResult", this, 1).also {
                        // false marks groups as not optional in the descriptor.
                        it.addElement("groups",false) 
            }

        override fun serialize(
            encoder: Encoder,
            value: AlbumSmartResult,
        ) {
            val output: CompositeEncoder = encoder.beginStructure(descriptor)
            AlbumSmartResult.`write$Self`(value,output,descriptor)
            output.endStructure(descriptor)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            AlbumSmartResult.`$childSerializers`[0].value
        )

        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): AlbumSmartResult {
            val input = decoder.beginStructure(descriptor)
            // Fetched once before the loop; entry 0 is cast unchecked to a serializer of
            // List<AlbumModel>, so it must really produce that type.
            val lazySerializers = AlbumSmartResult.`$childSerializers`
            var seen0 = 0
            var groups:List<AlbumModel>? = null
            while (true) {
                val index = input.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> break // No more data
                    0 -> {
                        // The current groups value is passed as the previous value, so a second
                        // groups element in the input is handed the list that was already decoded.
                        groups = input.decodeSerializableElement(descriptor,0, lazySerializers[0].value as KSerializer<List<AlbumModel>>, groups)
                        seen0 = seen0 or 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            return AlbumSmartResult(seen0, groups, null)
        }
    }
