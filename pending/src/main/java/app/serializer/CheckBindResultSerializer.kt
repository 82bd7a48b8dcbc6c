/*
 * Reads and writes CheckBindResult, a record with one optional Boolean element, isBind. Writing
 * brackets CheckBindResult.write$Self with beginStructure and endStructure. Reading loops over
 * element indexes, keeps the last isBind it sees and sets bit 0 of seen0 when the element appears.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.CheckBindResult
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

object CheckBindResultSerializer : GeneratedSerializer<CheckBindResult> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.CheckBindResult", this, 1).also {
                        it.addElement("isBind",true) 
            }

        override fun serialize(
            encoder: Encoder,
            value: CheckBindResult,
        ) {
            val output: CompositeEncoder = encoder.beginStructure(descriptor)
            CheckBindResult.`write$Self`(value,output,descriptor)
            output.endStructure(descriptor)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            BooleanSerializer
        )

        override fun deserialize(decoder: Decoder): CheckBindResult {
            val input = decoder.beginStructure(descriptor)
            var seen0 = 0
            // Stays false when isBind is missing, so a missing value and an explicit false give
            // the same field value; only seen0 tells them apart.
            var isBind:Boolean = false
            while (true) {
                val index = input.decodeElementIndex(descriptor)
                // Any index other than 0 or the end marker -1 throws UnknownFieldException.
                when (index) {
                    -1 -> break // No more data
                    0 -> {
                        isBind = input.decodeBooleanElement(descriptor,0)
                        seen0 = seen0 or 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            // seen0 is 1 if isBind was read and 0 otherwise, and the final null fills the last
            // constructor parameter.
            return CheckBindResult(seen0, isBind, null)
        }
    }
