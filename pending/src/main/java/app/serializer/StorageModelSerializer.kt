/*
 * Converts StorageModel to and from a structure of sixteen optional elements. Most are strings,
 * ints and longs, and one is a nested, nullable MdModel decoded with MdModelSerializer. Encoding
 * is handed to the model's write$Self between beginStructure and endStructure. Decoding loops on
 * decodeElementIndex, reads each element into a local with the decoder call for its type and sets
 * bit 1 shl index in flag. Descriptor order, childSerializers entries, branch numbers and bit
 * values all share one index, so any change must keep them aligned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.MdModel
import com.dalmerix.cloud.bean.StorageModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.nullable

@OptIn(InternalSerializationApi::class)
public object StorageModelSerializer : GeneratedSerializer<StorageModel> {
    /**
     * All sixteen elements are optional. Their indices follow the order of these calls, from name
     * at 0 to checked at 15.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.StorageModel", this, 16).apply {
            addElement("name", true)
            addElement("uuid", true)
            addElement("mountpoint", true)
            addElement("fstype", true)
            addElement("level", true)
            addElement("path", true)
            addElement("sync_completed", true)
            addElement("is_system_disk", true)
            addElement("sync_finish", true)
            addElement("created_at", true)
            addElement("frsize", true)
            addElement("fssize", true)
            addElement("status", true)
            addElement("state", true)
            addElement("md", true)
            addElement("checked", true)
        }

    /**
     * Entry n gives element n's type: indices 0 to 6 and 13 are String; 7, 8 and 12 are Int; 9 to
     * 11 are Long; 14 is the nullable MdModel; and 15 is Boolean.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(), 
        String.serializer(),
        String.serializer(),
        String.serializer(), 
        String.serializer(), 
        Int.serializer(), 
        Int.serializer(), 
        Long.serializer(),
        Long.serializer(),
        Long.serializer(),
        Int.serializer(),
        String.serializer(),
        // "md" may be absent, so its serializer accepts null
        MdModelSerializer.nullable,
        Boolean.serializer(),
     )
    
     override fun serialize(encoder: Encoder, value: StorageModel) {
        val output = encoder.beginStructure(descriptor)
        StorageModel.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
         
     override fun deserialize(decoder: Decoder): StorageModel {
        val input = decoder.beginStructure(descriptor)
        var flag = 0
        var _tag: Int
        // Each local keeps its default when its element is missing. md can also end up null when
        // the input holds an explicit null.
        var name: String?=null
        var uuid: String?=null
        var mountpoint: String?=null
        var fstype: String?=null
        var level: String?=null
        var path: String?=null
        var sync_completed: String?=null
        var is_system_disk: Int=0
        var sync_finish: Int=0
        var created_at: Long=0
        var frsize: Long=0
        var fssize: Long=0
        var status: Int=0
        var state: String?=null
        var md: MdModel? = null
        var checked: Boolean=false
        loop@ do {
            // -1 ends the loop, and any index other than -1 and 0 to 15 throws
            // UnknownFieldException.
            _tag = input.decodeElementIndex(descriptor)
            when (_tag) {
                -1 -> break@loop
                0 -> {
                    name = input.decodeStringElement(descriptor, 0)
                    flag = flag or  1
                }
                1 -> {
                    uuid = input.decodeStringElement(descriptor, 1)
                    flag = flag or  2
                }
                2 -> {
                    mountpoint = input.decodeStringElement(descriptor, 2)
                    flag = flag or  4
                }
                3 -> {
                    fstype = input.decodeStringElement(descriptor, 3)
                    flag = flag or  8   
                }
                4 -> {
                    level = input.decodeStringElement(descriptor, 4)
                    flag = flag or  16
                }
                5 -> {
                    path = input.decodeStringElement(descriptor, 5)
                    flag = flag or  32
                }
                6 -> {
                    sync_completed = input.decodeStringElement(descriptor, 6)
                    flag = flag or  64
                }
                7 -> {
                    // is_system_disk and sync_finish are decoded as Int, not Boolean, matching
                    // entries 7 and 8 of childSerializers.
                    is_system_disk= input.decodeIntElement(descriptor, 7)
                    flag = flag or  128
                }
                8 -> {
                    sync_finish= input.decodeIntElement(descriptor, 8)
                    flag = flag or  256
                }
                9 -> {
                    created_at= input.decodeLongElement(descriptor, 9)
                    flag = flag or  512
                }
                10 -> {
                    frsize= input.decodeLongElement(descriptor, 10)
                    flag = flag or  1024
                }
                11 -> {
                    fssize= input.decodeLongElement(descriptor, 11)
                    flag = flag or  2048
                }
                12 -> {
                    status= input.decodeIntElement(descriptor, 12)
                    flag = flag or  4096
                }
                13 -> {
                    state = input.decodeStringElement(descriptor, 13)
                    flag = flag or  8192
                }
                14 -> {
                    // The nullable decode accepts a null element. The current md is passed as the
                    // previous value, so a repeated element is decoded against it.
                    md = input.decodeNullableSerializableElement(descriptor, 14, MdModelSerializer, md)
                    flag = flag or  16384
                }
                15->{
                    checked=input.decodeBooleanElement(descriptor,15)
                    // Bit 15 is 32768. A full read sets all sixteen bits for a flag of 65535,
                    // which fits within an Int.
                    flag = flag or 32768
                }
                else -> throw UnknownFieldException(_tag)
            }
        } while (true)

        // Closes the structure once decodeElementIndex has reported the end.
        input.endStructure(descriptor)
        // flag tells the constructor which elements were read
        return StorageModel(flag,name,uuid,mountpoint,fstype,level,path,sync_completed,is_system_disk,sync_finish,created_at,frsize,fssize,status,state,md,checked,null)
    }
}
