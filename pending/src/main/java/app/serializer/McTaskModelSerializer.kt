/*
 * Converts McTaskModel to and from any kotlinx.serialization format using a 21-element descriptor
 * of ints, longs, strings and booleans. deserialize loops over decodeElementIndex until
 * DECODE_DONE, storing each element in a typed local and setting bit 1 shl index in a single Int
 * mask. It then passes the mask and values to McTaskModel's constructor in element order.
 * serialize opens a structure, lets McTaskModel.write$Self$app_release write the fields and closes
 * it. The descriptor, childSerializers and the when branches must all agree on index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.McTaskModel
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
object McTaskModelSerializer : GeneratedSerializer<McTaskModel> {
    /**
     * Assigned exactly once in init, before any serialize or deserialize call can read it.
     */
    override val descriptor: SerialDescriptor

    init {
        // Indices follow addElement order, from 0 for taskId up to 20 for checked. All 21 are
        // registered as optional, so a payload may leave any out and the matching local keeps its
        // default.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.McTaskModel", this, 21)
        serialDescriptor.addElement("taskId", true)
        serialDescriptor.addElement("status", true)
        serialDescriptor.addElement("title", true)
        serialDescriptor.addElement("type", true)
        serialDescriptor.addElement("err", true)
        serialDescriptor.addElement("completedFiles", true)
        // These strings are the serial names a format sees. completed_dirs differs in style from
        // its neighbours and is kept exactly as written.
        serialDescriptor.addElement("completed_dirs", true)
        serialDescriptor.addElement("totalFiles", true)
        serialDescriptor.addElement("completedBytes", true)
        serialDescriptor.addElement("speed", true)
        serialDescriptor.addElement("addTime", true)
        serialDescriptor.addElement("consumeTime", true)
        serialDescriptor.addElement("completedTime", true)
        serialDescriptor.addElement("curFile", true)
        serialDescriptor.addElement("curFileTotalBytes", true)
        serialDescriptor.addElement("curFileCompletedBytes", true)
        serialDescriptor.addElement("isEfs", true)
        serialDescriptor.addElement("srcPath", true)
        serialDescriptor.addElement("desPath", true)
        serialDescriptor.addElement("edit", true)
        serialDescriptor.addElement("checked", true)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val intSerializer = Int.serializer()
        val stringSerializer = String.serializer()
        val longSerializer = Long.serializer()
        val booleanSerializer = Boolean.serializer()
        // One entry per element, in descriptor order. Index 1 (status) is an Int and index 2
        // (title) a String, so a swap here would put the types out of step with deserialize.
        return arrayOf<KSerializer<*>>(
            intSerializer,
            intSerializer,
            stringSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            longSerializer,
            longSerializer,
            longSerializer,
            longSerializer,
            longSerializer,
            stringSerializer,
            longSerializer,
            longSerializer,
            booleanSerializer,
            stringSerializer,
            stringSerializer,
            booleanSerializer,
            booleanSerializer
        )
    }

    override fun deserialize(decoder: Decoder): McTaskModel {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        // All 21 elements fit in one Int mask, bits 0x1 to 0x100000. For example, a payload with
        // only taskId, title and checked yields 0x1 or 0x4 or 0x100000 = 0x100005.
        var bitMask0 = 0
        // Primitive locals start at 0, 0L or false and string locals at null. These defaults are
        // what reach the constructor for absent elements, and the clear mask bit tells them apart
        // from real zeros.
        var local0: Int = 0
        // local1 holds element 2 (title) and local2 holds element 1 (status). The constructor call
        // lists local2 before local1 to restore element order.
        var local1: String? = null
        var local2: Int = 0
        var local3: Int = 0
        var local4: Int = 0
        var local5: Int = 0
        var local6: Int = 0
        var local7: Int = 0
        var local8: Long = 0L
        var local9: Long = 0L
        var local10: Long = 0L
        var local11: Long = 0L
        var local12: Long = 0L
        var local13: String? = null
        var local14: Long = 0L
        var local15: Long = 0L
        var local16: Boolean = false
        var local17: String? = null
        var local18: String? = null
        var local19: Boolean = false
        var local20: Boolean = false
        var decoding = true
        // Elements can arrive in any order. A key seen twice overwrites its local and sets the
        // same bit again.
        while (decoding) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> {
                    local0 = input.decodeIntElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    local2 = input.decodeIntElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x2
                }
                2 -> {
                    local1 = input.decodeStringElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0x4
                }
                3 -> {
                    local3 = input.decodeIntElement(descriptor, 3)
                    bitMask0 = bitMask0 or 0x8
                }
                4 -> {
                    local4 = input.decodeIntElement(descriptor, 4)
                    bitMask0 = bitMask0 or 0x10
                }
                5 -> {
                    local5 = input.decodeIntElement(descriptor, 5)
                    bitMask0 = bitMask0 or 0x20
                }
                6 -> {
                    local6 = input.decodeIntElement(descriptor, 6)
                    bitMask0 = bitMask0 or 0x40
                }
                7 -> {
                    local7 = input.decodeIntElement(descriptor, 7)
                    bitMask0 = bitMask0 or 0x80
                }
                8 -> {
                    // Indices 8 to 12, 14 and 15 are Long and read with decodeLongElement,
                    // matching longSerializer at those positions in childSerializers.
                    local8 = input.decodeLongElement(descriptor, 8)
                    bitMask0 = bitMask0 or 0x100
                }
                9 -> {
                    local9 = input.decodeLongElement(descriptor, 9)
                    bitMask0 = bitMask0 or 0x200
                }
                10 -> {
                    local10 = input.decodeLongElement(descriptor, 10)
                    bitMask0 = bitMask0 or 0x400
                }
                11 -> {
                    local11 = input.decodeLongElement(descriptor, 11)
                    bitMask0 = bitMask0 or 0x800
                }
                12 -> {
                    local12 = input.decodeLongElement(descriptor, 12)
                    bitMask0 = bitMask0 or 0x1000
                }
                13 -> {
                    local13 = input.decodeStringElement(descriptor, 13)
                    bitMask0 = bitMask0 or 0x2000
                }
                14 -> {
                    local14 = input.decodeLongElement(descriptor, 14)
                    bitMask0 = bitMask0 or 0x4000
                }
                15 -> {
                    local15 = input.decodeLongElement(descriptor, 15)
                    bitMask0 = bitMask0 or 0x8000
                }
                16 -> {
                    // The booleans at 16, 19 and 20 default to false, so the mask bit is the only
                    // way to tell an explicit false from an absent one.
                    local16 = input.decodeBooleanElement(descriptor, 16)
                    bitMask0 = bitMask0 or 0x10000
                }
                17 -> {
                    local17 = input.decodeStringElement(descriptor, 17)
                    bitMask0 = bitMask0 or 0x20000
                }
                18 -> {
                    local18 = input.decodeStringElement(descriptor, 18)
                    bitMask0 = bitMask0 or 0x40000
                }
                19 -> {
                    local19 = input.decodeBooleanElement(descriptor, 19)
                    bitMask0 = bitMask0 or 0x80000
                }
                20 -> {
                    local20 = input.decodeBooleanElement(descriptor, 20)
                    bitMask0 = bitMask0 or 0x100000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Runs only after DECODE_DONE. An UnknownFieldException from the else branch leaves it
        // uncalled.
        input.endStructure(descriptor)

        // Arguments go in descriptor order: taskId, status (local2), title (local1), then elements
        // 3 to 20, followed by a final null.
        return McTaskModel(bitMask0, local0, local2, local1, local3, local4, local5, local6, local7, local8, local9, local10, local11, local12, local13, local14, local15, local16, local17, local18, local19, local20, null)
    }

    override fun serialize(encoder: Encoder, value: McTaskModel) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        // Which fields get written is decided by McTaskModel's write$Self$app_release, not by this
        // object.
        McTaskModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
