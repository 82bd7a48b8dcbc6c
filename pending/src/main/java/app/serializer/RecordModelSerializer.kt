/*
 * Converts RecordModel, a 17-element record of counts, names, times and a list, to and from
 * kotlinx.serialization formats. Element 0, aggregation_list, takes its serializer from entry 0 of
 * RecordModel.$childSerializers via .value. The other elements use the built-in Int, String and
 * Long serializers. deserialize collects elements in any order into typed locals plus a bit mask
 * and passes them to RecordModel's constructor. serialize delegates field writing to
 * RecordModel.write$Self$app_release inside beginStructure and endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.RecordModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object RecordModelSerializer : GeneratedSerializer<RecordModel> {
    override val descriptor: SerialDescriptor

    init {
        // 17 must match the addElement calls below. Every element is optional and takes its index
        // by position, from aggregation_list at 0 through pubUrl at 16.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.RecordModel", this, 17)
        serialDescriptor.addElement("aggregation_list", true)
        serialDescriptor.addElement("record_id", true)
        serialDescriptor.addElement("cmd", true)
        serialDescriptor.addElement("file_count", true)
        serialDescriptor.addElement("picture_count", true)
        serialDescriptor.addElement("video_count", true)
        serialDescriptor.addElement("is_aggregation", true)
        serialDescriptor.addElement("nick_name", true)
        serialDescriptor.addElement("record_time", true)
        serialDescriptor.addElement("path", true)
        serialDescriptor.addElement("name", true)
        serialDescriptor.addElement("size", true)
        serialDescriptor.addElement("mtime", true)
        serialDescriptor.addElement("is_dir", true)
        serialDescriptor.addElement("file_type", true)
        serialDescriptor.addElement("disk_id", true)
        serialDescriptor.addElement("pubUrl", true)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Read through .value on each call, so entry 0 of $childSerializers supplies the list
        // serializer instead of one built here.
        val childSerializers = RecordModel.`$childSerializers`
        val intSerializer = Int.serializer()
        val stringSerializer = String.serializer()
        val longSerializer = Long.serializer()
        // Order must mirror the descriptor. For example, record_time at index 8 and size and mtime
        // at 11 and 12 are Long, while nick_name at 7 is a String.
        return arrayOf<KSerializer<*>>(
            childSerializers[0].value,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            stringSerializer,
            longSerializer,
            stringSerializer,
            stringSerializer,
            longSerializer,
            longSerializer,
            intSerializer,
            intSerializer,
            stringSerializer,
            stringSerializer
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): RecordModel {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        // Fetched once per call and reused by the index 0 branch.
        val childSerializers = RecordModel.`$childSerializers`
        // Locals are numbered one above their element index, from local1 for element 0 up to
        // local17 for element 16. The bit still follows the element index, so element 16 sets
        // 0x10000.
        var bitMask0 = 0
        var local1: List<Nothing>? = null
        var local2: Int = 0
        var local3: Int = 0
        var local4: Int = 0
        var local5: Int = 0
        var local6: Int = 0
        var local7: Int = 0
        var local8: String? = null
        var local9: Long = 0L
        var local10: String? = null
        var local11: String? = null
        var local12: Long = 0L
        var local13: Long = 0L
        var local14: Int = 0
        var local15: Int = 0
        var local16: String? = null
        var local17: String? = null
        var decoding = true
        while (decoding) {
            // A key seen twice overwrites its local and sets the same bit again. An index outside
            // 0 to 16 throws UnknownFieldException before endStructure is reached.
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> {
                    // Decodes element 0 through the list serializer, passing the current local1 as
                    // the previous value. The result is cast unchecked to List<Nothing>?, which
                    // the UNCHECKED_CAST suppression on deserialize covers.
                    local1 = input.decodeSerializableElement(descriptor, 0, childSerializers[0].value, local1) as List<Nothing>?
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    local2 = input.decodeIntElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x2
                }
                2 -> {
                    local3 = input.decodeIntElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0x4
                }
                3 -> {
                    local4 = input.decodeIntElement(descriptor, 3)
                    bitMask0 = bitMask0 or 0x8
                }
                4 -> {
                    local5 = input.decodeIntElement(descriptor, 4)
                    bitMask0 = bitMask0 or 0x10
                }
                5 -> {
                    local6 = input.decodeIntElement(descriptor, 5)
                    bitMask0 = bitMask0 or 0x20
                }
                6 -> {
                    local7 = input.decodeIntElement(descriptor, 6)
                    bitMask0 = bitMask0 or 0x40
                }
                7 -> {
                    local8 = input.decodeStringElement(descriptor, 7)
                    bitMask0 = bitMask0 or 0x80
                }
                8 -> {
                    // record_time, size and mtime (indices 8, 11 and 12) are read as Long; the
                    // other numeric elements are Int.
                    local9 = input.decodeLongElement(descriptor, 8)
                    bitMask0 = bitMask0 or 0x100
                }
                9 -> {
                    local10 = input.decodeStringElement(descriptor, 9)
                    bitMask0 = bitMask0 or 0x200
                }
                10 -> {
                    local11 = input.decodeStringElement(descriptor, 10)
                    bitMask0 = bitMask0 or 0x400
                }
                11 -> {
                    local12 = input.decodeLongElement(descriptor, 11)
                    bitMask0 = bitMask0 or 0x800
                }
                12 -> {
                    local13 = input.decodeLongElement(descriptor, 12)
                    bitMask0 = bitMask0 or 0x1000
                }
                13 -> {
                    local14 = input.decodeIntElement(descriptor, 13)
                    bitMask0 = bitMask0 or 0x2000
                }
                14 -> {
                    local15 = input.decodeIntElement(descriptor, 14)
                    bitMask0 = bitMask0 or 0x4000
                }
                15 -> {
                    local16 = input.decodeStringElement(descriptor, 15)
                    bitMask0 = bitMask0 or 0x8000
                }
                16 -> {
                    local17 = input.decodeStringElement(descriptor, 16)
                    bitMask0 = bitMask0 or 0x10000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        // The constructor takes the mask first, then local1 to local17 in element order, then a
        // null. Absent elements arrive as null, 0 or 0L with their bit clear; for example, a
        // payload with only name and size gives mask 0x400 or 0x800 = 0xC00.
        return RecordModel(bitMask0, local1, local2, local3, local4, local5, local6, local7, local8, local9, local10, local11, local12, local13, local14, local15, local16, local17, null)
    }

    override fun serialize(encoder: Encoder, value: RecordModel) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        // Which fields are written is decided by RecordModel.write$Self$app_release, which also
        // receives this descriptor.
        RecordModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
