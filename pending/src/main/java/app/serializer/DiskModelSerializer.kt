/*
 * Reads and writes DiskModel, a structure of 22 optional elements describing a disk. The wire
 * names are snake_case strings such as "disk_path" and "is_mount". Strings, Int status codes, Long
 * capacities, Boolean flags and a nullable storage list are mapped to locals by element index, not
 * by name. The descriptor order is the single key shared by childSerializers, the when branches,
 * the seenMask bits and the constructor argument order. Serialization hands off to the bean's
 * write$Self. Deserialization gathers the elements that arrive and passes them all, plus the mask,
 * to the constructor.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.DiskModel
import kotlinx.serialization.ExperimentalSerializationApi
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

object DiskModelSerializer : GeneratedSerializer<DiskModel> {
    /**
     * The count of 22 must match the addElement calls below. Every element is flagged optional.
     * Moving one element changes its index and therefore its branch, its childSerializers entry
     * and its mask bit.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.DiskModel", this, 22
    ).apply {
        addElement("id", true)
        addElement("name", true)
        addElement("path", true)
        addElement("model", true)
        addElement("disk_path", true)
        addElement("dev", true)
        addElement("serial", true)
        addElement("nick_name", true)
        addElement("fs_type", true)
        addElement("is_mount", true)
        addElement("is_format", true)
        addElement("rw_status", true)
        addElement("disk_type", true)
        addElement("is_external_disk", true)
        addElement("total_capacity", true)
        addElement("free_capacity", true)
        addElement("is_last_system_disk", true)
        addElement("healthy", true)
        addElement("storage_list", true)
        addElement("status", true)
        addElement("missing", true)
        addElement("checked", true)
    }

    override fun serialize(encoder: Encoder, value: DiskModel) {
        // write$Self writes into the composite encoder opened here, before endStructure closes it.
        encoder.beginStructure(descriptor).apply {
            DiskModel.`write$Self`(value, this, descriptor)
            endStructure(descriptor)
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = DiskModel.`$childSerializers`
        // By index: 0 to 8 are String, 9 to 13 are Int, 14 and 15 are Long, 16 is Int, 17 is
        // Boolean, 18 is the bean's list serializer made nullable, 19 is Int, and 20 and 21 are
        // Boolean.
        return arrayOf(
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            LongSerializer,
            LongSerializer,
            IntSerializer,
            BooleanSerializer,
            childSerializers[18].value.nullable,
            IntSerializer,
            BooleanSerializer,
            BooleanSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): DiskModel {
        val reader = decoder.beginStructure(descriptor)
        // Only index 18 is read from the bean's own table. Its entry is unwrapped with .value.
        val childSerializers = DiskModel.`$childSerializers`
        // bit i is set once element i has been read
        var seenMask = 0
        // Each local's starting value (null, 0, 0L or false) is what the constructor receives for
        // an element that never appears.
        var id: String? = null
        var name: String? = null
        var path: String? = null
        var model: String? = null
        var diskPath: String? = null
        var dev: String? = null
        var serial: String? = null
        var nickName: String? = null
        var fsType: String? = null
        var isMount = 0
        var isFormat = 0
        var rwStatus = 0
        var diskType = 0
        var isExternalDisk = 0
        // Both capacities are Long and read with decodeLongElement, so values above Int.MAX_VALUE
        // decode without truncation.
        var totalCapacity: Long = 0
        var freeCapacity: Long = 0
        var isLastSystemDisk = 0
        var healthy = false
        var storageList: List<*>? = null
        var status = 0
        var missing = false
        var checked = false
        var isCont = true
        while (isCont) {
            // -1 ends the loop. Any index above 21 raises UnknownFieldException.
            when (val index = reader.decodeElementIndex(descriptor)) {
                -1 -> isCont = false
                0 -> {
                    // decodeStringElement yields a non-null String. A string local stays null only
                    // when its element is absent.
                    id = reader.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    name = reader.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 -> {
                    path = reader.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or 4
                }
                3 -> {
                    model = reader.decodeStringElement(descriptor, 3)
                    seenMask = seenMask or 8
                }
                4 -> {
                    diskPath = reader.decodeStringElement(descriptor, 4)
                    seenMask = seenMask or 0x10
                }
                5 -> {
                    dev = reader.decodeStringElement(descriptor, 5)
                    seenMask = seenMask or 0x20
                }
                6 -> {
                    serial = reader.decodeStringElement(descriptor, 6)
                    seenMask = seenMask or 0x40
                }
                7 -> {
                    nickName = reader.decodeStringElement(descriptor, 7)
                    seenMask = seenMask or 0x80
                }
                8 -> {
                    fsType = reader.decodeStringElement(descriptor, 8)
                    seenMask = seenMask or 0x100
                }
                9 -> {
                    isMount = reader.decodeIntElement(descriptor, 9)
                    seenMask = seenMask or 0x200
                }
                10 -> {
                    isFormat = reader.decodeIntElement(descriptor, 10)
                    seenMask = seenMask or 0x400
                }
                11 -> {
                    rwStatus = reader.decodeIntElement(descriptor, 11)
                    seenMask = seenMask or 0x800
                }
                12 -> {
                    diskType = reader.decodeIntElement(descriptor, 12)
                    seenMask = seenMask or 0x1000
                }
                13 -> {
                    isExternalDisk = reader.decodeIntElement(descriptor, 13)
                    seenMask = seenMask or 0x2000
                }
                14 -> {
                    totalCapacity = reader.decodeLongElement(descriptor, 14)
                    seenMask = seenMask or 0x4000
                }
                15 -> {
                    freeCapacity = reader.decodeLongElement(descriptor, 15)
                    // The constants switch from hex to decimal here but still equal 1 shl index:
                    // 32768 is 1 shl 15, and 2097152 is 1 shl 21.
                    seenMask = seenMask or 32768
                }
                16 -> {
                    isLastSystemDisk = reader.decodeIntElement(descriptor, 16)
                    seenMask = seenMask or 65536
                }
                17 -> {
                    healthy = reader.decodeBooleanElement(descriptor, 17)
                    seenMask = seenMask or 131072
                }
                18 -> {
                    // A nullable decode, so an explicit null sets storageList to null while still
                    // setting bit 262144 (1 shl 18). The earlier value is passed back as the
                    // previous value, and the result is cast to List<*>?.
                    storageList = reader.decodeNullableSerializableElement(descriptor, 18, childSerializers[18].value, storageList) as List<*>?
                    seenMask = seenMask or 262144
                }
                19 -> {
                    status = reader.decodeIntElement(descriptor, 19)
                    seenMask = seenMask or 524288
                }
                20 -> {
                    missing = reader.decodeBooleanElement(descriptor, 20)
                    seenMask = seenMask or 1048576
                }
                21 -> {
                    checked = reader.decodeBooleanElement(descriptor, 21)
                    // With all 22 elements present, seenMask is 0x3FFFFF, or 4194303. This fits in
                    // an Int.
                    seenMask = seenMask or 2097152
                }
                else -> throw UnknownFieldException(index)
            }
        }
        reader.endStructure(descriptor)
        // Example: input with only id and checked gives seenMask 1 or 2097152, which is 2097153.
        // Every other argument keeps its starting value. Arguments follow descriptor order, and
        // the trailing null fills the last parameter.
        return DiskModel(
            seenMask,
            id,
            name,
            path,
            model,
            diskPath,
            dev,
            serial,
            nickName,
            fsType,
            isMount,
            isFormat,
            rwStatus,
            diskType,
            isExternalDisk,
            totalCapacity,
            freeCapacity,
            isLastSystemDisk,
            healthy,
            storageList,
            status,
            missing,
            checked,
            null,
        )
    }
}
