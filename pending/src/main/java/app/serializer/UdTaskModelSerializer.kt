/*
 * Converts UdTaskModel to and from a nineteen-element structure mixing ints, longs, strings and
 * booleans under snake_case keys. The descriptor's addElement order and the childSerializers array
 * must agree index by index. serialize opens the structure and lets the class write its own
 * elements. deserialize takes indices in any order, decodes each with the primitive call matching
 * its type, sets bit 1 shl i for index i, and passes the mask and all values to the constructor.
 * Every element is optional.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.UdTaskModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object UdTaskModelSerializer : GeneratedSerializer<UdTaskModel> {
    /**
     * Indices run from id at 0 to checked at 18. true makes each element optional, so any subset
     * of keys decodes.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.UdTaskModel", this, 19).apply {
        addElement("id", true)
        addElement("status", true)
        addElement("task_name", true)
        addElement("type", true)
        addElement("is_dir", true)
        addElement("err_no", true)
        addElement("err_msg", true)
        addElement("speed", true)
        addElement("completed_date", true)
        addElement("consume_path", true)
        addElement("space_id", true)
        addElement("completed_files", true)
        addElement("total_files", true)
        addElement("completed_size", true)
        addElement("total_size", true)
        addElement("src", true)
        addElement("des", true)
        addElement("edit", true)
        addElement("checked", true)
    }

    public override fun serialize(encoder: Encoder, `value`: UdTaskModel) {
        val descriptor: SerialDescriptor = descriptor
        val msgWriter: CompositeEncoder = encoder.beginStructure(descriptor)
        // This object writes no elements itself; the class's write function emits them all into
        // msgWriter.
        UdTaskModel.`write$Self$app_release`(value, msgWriter, descriptor)
        msgWriter.endStructure(descriptor)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = kotlin.run {
        // Ints are at indices 0, 1, 3, 4, 5, 11 and 12; strings at 2, 6, 9, 10, 15 and 16; longs
        // at 7, 8, 13 and 14; booleans at 17 and 18. Each decode call in the loop uses the same
        // type for its index.
        arrayOf<KSerializer<*>>(IntSerializer, IntSerializer, StringSerializer, IntSerializer, IntSerializer, IntSerializer, StringSerializer, LongSerializer, LongSerializer, StringSerializer, StringSerializer, IntSerializer, IntSerializer, LongSerializer, LongSerializer, StringSerializer, StringSerializer, BooleanSerializer, BooleanSerializer)
    }

    public override fun deserialize(decoder: Decoder): UdTaskModel {
        // bit mask of the elements present in the input
        var seen: Int = 0
        // Ints and longs start at zero, strings at null and booleans at false. These placeholders
        // reach the constructor unchanged for any element the input omits.
        var local_id: Int = 0
        var local_status: Int = 0
        // This local holds element 2, whose wire key is task_name; the format matches the
        // descriptor name, not the local name.
        var local_name: String? = null
        var local_type: Int = 0
        // is_dir is an Int element, not a Boolean, so it is read with decodeIntElement.
        var local_isDir: Int = 0
        var local_errNo: Int = 0
        var local_errMsg: String? = null
        var local_speed: Long = 0L
        var local_completedDate: Long = 0L
        var local_consumePath: String? = null
        var local_spaceId: String? = null
        var local_completedFiles: Int = 0
        var local_totalFiles: Int = 0
        var local_completedSize: Long = 0L
        var local_totalSize: Long = 0L
        var local_src: String? = null
        var local_des: String? = null
        var local_edit: Boolean = false
        var local_checked: Boolean = false
        val descriptor: SerialDescriptor = descriptor
        val msgReader: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        while (reading) {
            // A -1 ends the loop. An index above 18 throws UnknownFieldException, and a repeated
            // index overwrites the earlier value.
            val index: Int = msgReader.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }

                0 -> {
                    seen = seen or 0x1
                    local_id = msgReader.decodeIntElement(descriptor, 0)
                }

                1 -> {
                    seen = seen or 0x2
                    local_status = msgReader.decodeIntElement(descriptor, 1)
                }

                2 -> {
                    seen = seen or 0x4
                    local_name = msgReader.decodeStringElement(descriptor, 2)
                }

                3 -> {
                    seen = seen or 0x8
                    local_type = msgReader.decodeIntElement(descriptor, 3)
                }

                4 -> {
                    seen = seen or 0x10
                    local_isDir = msgReader.decodeIntElement(descriptor, 4)
                }

                5 -> {
                    seen = seen or 0x20
                    local_errNo = msgReader.decodeIntElement(descriptor, 5)
                }

                6 -> {
                    seen = seen or 0x40
                    local_errMsg = msgReader.decodeStringElement(descriptor, 6)
                }

                7 -> {
                    seen = seen or 0x80
                    // Index 7 sets 1 shl 7, which is 0x80 (128).
                    local_speed = msgReader.decodeLongElement(descriptor, 7)
                }

                8 -> {
                    seen = seen or 0x100
                    local_completedDate = msgReader.decodeLongElement(descriptor, 8)
                }

                9 -> {
                    seen = seen or 0x200
                    local_consumePath = msgReader.decodeStringElement(descriptor, 9)
                }

                10 -> {
                    seen = seen or 0x400
                    local_spaceId = msgReader.decodeStringElement(descriptor, 10)
                }

                11 -> {
                    seen = seen or 0x800
                    local_completedFiles = msgReader.decodeIntElement(descriptor, 11)
                }

                12 -> {
                    seen = seen or 0x1000
                    local_totalFiles = msgReader.decodeIntElement(descriptor, 12)
                }

                13 -> {
                    seen = seen or 0x2000
                    local_completedSize = msgReader.decodeLongElement(descriptor, 13)
                }

                14 -> {
                    seen = seen or 0x4000
                    local_totalSize = msgReader.decodeLongElement(descriptor, 14)
                }

                15 -> {
                    seen = seen or 0x8000
                    local_src = msgReader.decodeStringElement(descriptor, 15)
                }

                16 -> {
                    seen = seen or 0x10000
                    local_des = msgReader.decodeStringElement(descriptor, 16)
                }

                17 -> {
                    seen = seen or 0x20000
                    local_edit = msgReader.decodeBooleanElement(descriptor, 17)
                }

                18 -> {
                    seen = seen or 0x40000
                    // The last element, index 18, sets 0x40000. Input carrying all nineteen
                    // elements yields the full mask 0x7FFFF.
                    local_checked = msgReader.decodeBooleanElement(descriptor, 18)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // This closes the structure only after the loop ends normally; a decode exception leaves
        // it unclosed.
        msgReader.endStructure(descriptor)
        // Input carrying only id, status and total_size gives seen = 0x1 or 0x2 or 0x4000 =
        // 0x4003, and every other argument is its placeholder.
        return UdTaskModel(seen, local_id, local_status, local_name, local_type, local_isDir, local_errNo, local_errMsg, local_speed, local_completedDate, local_consumePath, local_spaceId, local_completedFiles, local_totalFiles, local_completedSize, local_totalSize, local_src, local_des, local_edit, local_checked, null)
    }
}
