/*
 * Reads and writes DeviceStatusResult: an optional Int, device_init_status, plus two required
 * nested StatusInt records, disk_status and ota_status. Writing brackets
 * DeviceStatusResult.write$Self with beginStructure and endStructure. Reading hands both nested
 * elements to StatusIntSerializer and collects which elements arrived in seen0 before building the
 * object.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.DeviceStatusResult
import com.dalmerix.cloud.bean.StatusInt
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

object DeviceStatusResultSerializer : GeneratedSerializer<DeviceStatusResult> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.DeviceStatusResult", this, 3).also {
                        // true marks device_init_status optional, while the two status elements
                        // below are added with false, which marks them required.
                        it.addElement("device_init_status",true)
                        it.addElement("disk_status",false)
                        it.addElement("ota_status",false)
            }

        override fun serialize(
            encoder: Encoder,
            value: DeviceStatusResult,
        ) {
            val output: CompositeEncoder = encoder.beginStructure(descriptor)
            DeviceStatusResult.`write$Self`(value,output,descriptor)
            output.endStructure(descriptor)
        }

        /**
         * Index 0 is a plain Int, and indexes 1 and 2 use StatusIntSerializer for the nested
         * records.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            IntSerializer, 
            StatusIntSerializer, 
            StatusIntSerializer
        )

        override fun deserialize(decoder: Decoder,) : DeviceStatusResult {
            val input = decoder.beginStructure(descriptor)
            var seen0 = 0
            var deviceInitStatus:Int = 0.toInt()
            // Null until decoded; when an element never arrives, null is what the constructor
            // receives for it.
            var diskStatus:StatusInt? = null
            var otaStatus:StatusInt? = null
            while (true) {
                val index = input.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> break // No more data
                    0 -> {
                        deviceInitStatus = input.decodeIntElement(descriptor,0)
                        seen0 = seen0 or 1
                    }
                    1 -> {
                        // The existing diskStatus is passed as the previous value, so a repeated
                        // disk_status element is handed what was decoded before.
                        diskStatus = input.decodeSerializableElement(descriptor,1, StatusIntSerializer, diskStatus)
                        seen0 = seen0 or 2
                    }
                    2 -> {
                        otaStatus = input.decodeSerializableElement(descriptor,2, StatusIntSerializer, otaStatus)
                        // Bit 2, with value 4, marks ota_status; with all three elements present,
                        // seen0 is 1 or 2 or 4 = 7.
                        seen0 = seen0 or 4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            return DeviceStatusResult(seen0, deviceInitStatus, diskStatus, otaStatus, null)
        }
    }
