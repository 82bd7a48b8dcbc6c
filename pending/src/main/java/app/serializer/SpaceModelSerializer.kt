/*
 * Converts SpaceModel, a fourteen-element storage record, to and from kotlinx.serialization
 * formats using snake_case serial names. serialize lets the model's `write$Self` fill one
 * structure. deserialize keeps one local per element with a 0, false, 0L or null start value and
 * decodes whichever indices the decoder yields. It sets bit 1 shl index for each element and
 * passes the mask, the fourteen values in descriptor order and a trailing null to the constructor.
 * The partitions serializer is the only one taken from the model's `$childSerializers`, at index
 * 11.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.SpaceModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object SpaceModelSerializer : GeneratedSerializer<SpaceModel> {
    /**
     * The element indices run from is_public at 0 to checked at 13. The decode branches and
     * childSerializers both depend on this order, and every element is marked optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.SpaceModel", this, 14).apply {
            addElement("is_public", true)
            addElement("is_external", true)
            addElement("is_disk", true)
            addElement("is_system_disk", true)
            addElement("name", true)
            addElement("path", true)
            addElement("dev", true)
            addElement("total_size", true)
            addElement("available_size", true)
            addElement("read_write_status", true)
            addElement("disk_type", true)
            addElement("partitions", true)
            addElement("level", true)
            addElement("checked", true)
        }

    override fun serialize(
        encoder: Encoder,
        value: SpaceModel,
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)

        SpaceModel.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }

    /**
     * The types by position are: is_public, is_external and is_system_disk are ints; is_disk and
     * checked are booleans; name, path and dev are non-null strings; the two sizes are longs;
     * read_write_status and disk_type are ints. Only partitions and level are wrapped in nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val dSer =  SpaceModel.`$childSerializers`
        return arrayOf<KSerializer<*>>(
            IntSerializer,
            IntSerializer,
            BooleanSerializer,
            IntSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            LongSerializer,
            LongSerializer,
            IntSerializer,
            IntSerializer,
            dSer[11].value.nullable,
            StringSerializer.nullable,
            BooleanSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): SpaceModel {
        val desc = descriptor
        val input = decoder.beginStructure(desc)

        val dSer = SpaceModel.`$childSerializers`
        // Each local keeps its start value when its element is absent. The constructor arguments
        // follow the same order as these declarations, after the mask.
        var isPublic: Int = 0
        var isExternal: Int = 0
        var isDisk: Boolean = false
        var isSystemDisk: Int = 0
        var name: String? = null
        var path: String? = null
        var dev: String? = null
        var totalSize: Long = 0L
        var availableSize: Long = 0L
        var readWriteStatus: Int = 0
        var diskType: Int = 0
        var partitions: List<*>? = null
        var level: String? = null
        var checked: Boolean = false
        var shouldContinue = true
        // one bit per element that was read
        var seen = 0

        // Stops at -1 and throws UnknownFieldException for any index outside 0..13. The highest
        // bit used is 0x2000, so a fully populated input gives seen = 0x3FFF.
        while (shouldContinue) {
            val indx = input.decodeElementIndex(desc)
            when(indx) {
                -1 -> {
                    shouldContinue = false
                }
                0 -> {
                    isPublic =  input.decodeIntElement(desc, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    isExternal =  input.decodeIntElement(desc, 1)
                    seen = seen or 0x2
                }
                2 -> {
                    isDisk =  input.decodeBooleanElement(desc, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    isSystemDisk =  input.decodeIntElement(desc, 3)
                    seen = seen or 0x8
                }
                4 -> {
                    // name, path and dev are read with decodeStringElement, which yields non-null
                    // strings, even though the locals are declared nullable to represent absence.
                    name =   input.decodeStringElement(desc, 4)
                    seen = seen or 0x10
                }
                5 -> {
                    path =   input.decodeStringElement(desc, 5)
                    seen = seen or 0x20
                }
                6 -> {
                    dev = input.decodeStringElement(desc, 6)
                    seen = seen or 0x40
                }
                7 -> {
                    totalSize = input.decodeLongElement(desc, 7)
                    seen = seen or 0x80
                }
                8 -> {
                    availableSize = input.decodeLongElement(desc, 8)
                    seen = seen or 0x100
                }
                9 -> {
                    readWriteStatus = input.decodeIntElement(desc, 9)
                    seen = seen or 0x200
                }
                10 -> {
                    diskType = input.decodeIntElement(desc, 10)
                    seen = seen or 0x400
                }
                11 -> {
                    // The current partitions list is passed as the previous value. The nullable
                    // cast lets an explicit null through while still setting bit 0x800.
                    partitions = input.decodeNullableSerializableElement(desc, 11, dSer[11].value, partitions) as List<*>?
                    seen = seen or 0x800
                }
                12 -> {
                    // level uses the nullable decode path with the plain string serializer, so a
                    // null value is stored as null.
                    level = input.decodeNullableSerializableElement(desc, 12, StringSerializer, level)
                    seen = seen or 0x1000
                }
                13 -> {
                    // For input holding only name, total_size and checked, seen ends as 0x10 or
                    // 0x80 or 0x2000 = 0x2090.
                    checked = input.decodeBooleanElement(desc, 13)
                    seen = seen or 0x2000
                }
                else -> throw UnknownFieldException(indx)
            }
        }
        input.endStructure(desc)
        return SpaceModel(
            seen,
            isPublic,
            isExternal,
            isDisk,
            isSystemDisk,
            name,
            path,
            dev,
            totalSize,
            availableSize,
            readWriteStatus,
            diskType,
            partitions,
            level,
            checked,
            null

        )
    }
}
