/*
 * Converts MdModel to and from a structure with six optional scalar elements and one required list
 * element, disk_list. The list's serializer comes from the class's lazy $childSerializers array,
 * which both childSerializers and deserialize read, so both use the same serializer for index 6.
 * serialize frames the structure around the class's own write function. deserialize sets one mask
 * bit per element read and passes the mask, with the values, to the constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.MdModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object MdModelSerializer : GeneratedSerializer<MdModel> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.MdModel", this, 7).apply {
        addElement("name", true)
        addElement("uuid", true)
        addElement("raid_disks", true)
        addElement("level", true)
        addElement("state", true)
        addElement("path", true)
        // disk_list is the only element added with false, which marks it not optional; the other
        // six may be left out.
        addElement("disk_list", false)
    }

    public override fun serialize(encoder: Encoder, `value`: MdModel) {
        val descriptor: SerialDescriptor = descriptor
        val msgWriter: CompositeEncoder = encoder.beginStructure(descriptor)
        MdModel.`write$Self$app_release`(value, msgWriter, descriptor)
        msgWriter.endStructure(descriptor)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = kotlin.run {
        // Index 6 takes its serializer from MdModel's $childSerializers instead of a built-in one;
        // .value gets the serializer from the lazy entry.
        arrayOf<KSerializer<*>>(StringSerializer, StringSerializer, IntSerializer, StringSerializer, StringSerializer, StringSerializer, MdModel.`$childSerializers`[6].value)
    }

    public override fun deserialize(decoder: Decoder): MdModel {
        // bit mask of the elements present in the input
        var seen: Int = 0
        var local_name: String? = null
        var local_uuid: String? = null
        var local_raidDisks: Int = 0
        var local_level: String? = null
        var local_state: String? = null
        var local_path: String? = null
        // The list's element type is left to the serializer from $childSerializers, so this local
        // is an untyped list.
        var local_diskList: List<*>? = null
        val descriptor: SerialDescriptor = descriptor
        val msgReader: CompositeDecoder = decoder.beginStructure(descriptor)
        // The array is fetched once before the loop, and each disk_list read takes entry 6 from
        // it.
        val serializers: Array<out Lazy<KSerializer<*>>> = MdModel.`$childSerializers`
        var reading: Boolean = true
        while (reading) {
            val index: Int = msgReader.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }

                0 -> {
                    seen = seen or 0x1
                    local_name = msgReader.decodeStringElement(descriptor, 0)
                }

                1 -> {
                    seen = seen or 0x2
                    local_uuid = msgReader.decodeStringElement(descriptor, 1)
                }

                2 -> {
                    seen = seen or 0x4
                    local_raidDisks = msgReader.decodeIntElement(descriptor, 2)
                }

                3 -> {
                    seen = seen or 0x8
                    local_level = msgReader.decodeStringElement(descriptor, 3)
                }

                4 -> {
                    seen = seen or 0x10
                    local_state = msgReader.decodeStringElement(descriptor, 4)
                }

                5 -> {
                    seen = seen or 0x20
                    local_path = msgReader.decodeStringElement(descriptor, 5)
                }

                6 -> {
                    // The current list, null the first time, is handed to
                    // decodeSerializableElement as the previous value, which a format may use if
                    // disk_list appears again. The result is cast back to List<*>?.
                    val value: List<*>? = local_diskList
                    seen = seen or 0x40
                    local_diskList = msgReader.decodeSerializableElement(descriptor, 6, serializers[6].value, value) as List<*>?
                }

                else -> throw UnknownFieldException(index)
            }
        }
        msgReader.endStructure(descriptor)
        // If disk_list is absent, bit 0x40 stays clear and null is passed for it. Input with only
        // name and disk_list gives seen = 0x1 or 0x40 = 0x41.
        return MdModel(seen, local_name, local_uuid, local_raidDisks, local_level, local_state, local_path, local_diskList, null)
    }
}
