// The plugin-style serializer helpers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.PcnasInfoModel
import com.dalmerix.cloud.bean.PcnasSpaceModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for PcnasInfoModel with fourteen optional elements: twelve strings, memory as a Long
 * at index 5, and a nullable nested defaultSpace at index 13. Element i maps to
 * childSerializers[i], to the decode branch for i and to bit 1 shl i.
 */
@OptIn(InternalSerializationApi::class)
object PcnasInfoModelSerializer : GeneratedSerializer<PcnasInfoModel> {
    /**
     * The count 14 must equal the addElement calls below. Inserting or reordering an element
     * shifts every later index and bit.
     */
    override val descriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.PcnasInfoModel", this, 14).apply {
        addElement("deviceName", true)
        addElement("fwVersion", true)
        addElement("ipAddr", true)
        addElement("mac", true)
        addElement("cpu", true)
        // memory is the only Long element; its serializer, decoder call and field type must stay
        // Long together.
        addElement("memory", true)
        addElement("deviceId", true)
        addElement("deviceType", true)
        addElement("sn", true)
        addElement("hostName", true)
        addElement("hostId", true)
        addElement("platform", true)
        addElement("flatform_version", true)
        addElement("defaultSpace", true)
    }

    /**
     * defaultSpace uses the nullable wrapper, so an explicit null in the input is accepted; every
     * other slot is non-null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Long.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        PcnasSpaceModelSerializer.nullable,
    )

    /**
     * Encoding is done entirely by the bean's write function between the begin and end of the
     * structure.
     */
    override fun serialize(encoder: Encoder, value: PcnasInfoModel) {
        val output = encoder.beginStructure(descriptor)
        PcnasInfoModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * The -1 branch comes first here. Branch order in the when does not matter, since each branch
     * matches a distinct index.
     */
    override fun deserialize(decoder: Decoder): PcnasInfoModel {
        val input = decoder.beginStructure(descriptor)
        var seen = 0
        var field0: String? = null
        var field1: String? = null
        var field2: String? = null
        var field3: String? = null
        var field4: String? = null
        // 0L is a placeholder used only when memory is absent, as bit 0x20 in seen shows.
        var field5 = 0L
        var field6: String? = null
        var field7: String? = null
        var field8: String? = null
        var field9: String? = null
        var field10: String? = null
        var field11: String? = null
        var field12: String? = null
        // Stays null both when defaultSpace is missing and when it is an explicit null; bit 0x2000
        // separates the two cases.
        var field13: PcnasSpaceModel? = null
        var next = true

        while (next) {
            val idx = input.decodeElementIndex(descriptor)
            when (idx) {
                -1 -> next = false

                0 -> { field0 = input.decodeStringElement(descriptor, 0); seen = seen or 1 }

                1 -> { field1 = input.decodeStringElement(descriptor, 1); seen = seen or 2 }

                2 -> { field2 = input.decodeStringElement(descriptor, 2); seen = seen or 4 }

                3 -> { field3 = input.decodeStringElement(descriptor, 3); seen = seen or 8 }

                4 -> { field4 = input.decodeStringElement(descriptor, 4); seen = seen or 0x10 }

                // 0x20 is 1 shl 5, matching memory's element index.
                5 -> { field5 = input.decodeLongElement(descriptor, 5); seen = seen or 0x20 }

                6 -> { field6 = input.decodeStringElement(descriptor, 6); seen = seen or 0x40 }

                7 -> { field7 = input.decodeStringElement(descriptor, 7); seen = seen or 0x80 }

                8 -> { field8 = input.decodeStringElement(descriptor, 8); seen = seen or 0x100 }

                9 -> { field9 = input.decodeStringElement(descriptor, 9); seen = seen or 0x200 }

                10 -> { field10 = input.decodeStringElement(descriptor, 10); seen = seen or 0x400 }

                11 -> { field11 = input.decodeStringElement(descriptor, 11); seen = seen or 0x800 }

                12 -> { field12 = input.decodeStringElement(descriptor, 12); seen = seen or 0x1000 }

                // Sets bit 0x2000 even when the decoded value is null, so the presence of the key
                // is recorded independently of its value.
                13 -> { field13 = input.decodeNullableSerializableElement(descriptor, 13, PcnasSpaceModelSerializer, field13); seen = seen or 0x2000 }

                else -> throw UnknownFieldException(idx)
            }
        }
        // Closed only after -1. For input with deviceName and memory only, seen is 1 or 0x20 =
        // 0x21 at this point.
        input.endStructure(descriptor)
        // The bitmask tells the bean which elements were present.
        return PcnasInfoModel(seen, field0, field1, field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, null)
    }
}
