// The generated serializers rely on the serialization library's internal plugin-support classes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.StringSerializer
import com.dalmerix.cloud.bean.StorageStatusResult

/**
 * Handles StorageStatusResult with seven optional elements: two ints, the non-null list uuid_list,
 * the string level, and three lists that may themselves be null.
 */
object StorageStatusResultSerializer : GeneratedSerializer<StorageStatusResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.StorageStatusResult", this, 7).apply {
        this.addElement("status", true)
        this.addElement("type", true)
        this.addElement("uuid_list", true)
        this.addElement("level", true)
        this.addElement("disk_list", true)
        this.addElement("old_disks", true)
        // Keys such as uuid_list, disk_list, old_disks and new_disks differ from the camel-case
        // locals used in deserialize, which map to them by index.
        this.addElement("new_disks", true)
    }

    override fun serialize(encoder: Encoder, value: StorageStatusResult) {
        val output = encoder.beginStructure(descriptor)
        // Element writing is left to `write$Self$app_release`, called between opening and closing
        // the composite encoder.
        StorageStatusResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Indexes 4 to 6 wrap their list serializers with nullable so the element may hold an explicit
     * null, while index 2 stays non-null. Changing one side without the other breaks the match
     * with the decode branches.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer, StorageStatusResult.`$childSerializers`[2].value, StringSerializer, StorageStatusResult.`$childSerializers`[4].value.nullable, StorageStatusResult.`$childSerializers`[5].value.nullable, StorageStatusResult.`$childSerializers`[6].value.nullable)

    override fun deserialize(decoder: Decoder): StorageStatusResult {
        val input = decoder.beginStructure(descriptor)
        // For input with status, level and disk_list, the mask becomes 0x01 or 0x08 or 0x10, which
        // is 0x19.
        var fieldBits = 0
        var status: Int = 0
        var type: Int = 0
        var uuidList: List<*>? = null
        var level: String? = null
        var diskList: List<*>? = null
        var oldDisks: List<*>? = null
        var newDisks: List<*>? = null
        var isTagRead = true
        while (isTagRead) {
            // -1 stops the loop; any index past 6 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> isTagRead = false
                0 -> {
                    status = input.decodeIntElement(descriptor, 0)
                    fieldBits = fieldBits or 0x01
                }
                1 -> {
                    type = input.decodeIntElement(descriptor, 1)
                    fieldBits = fieldBits or 0x02
                }
                2 -> {
                    // uuid_list goes through decodeSerializableElement with a non-nullable
                    // serializer, whereas indexes 4 to 6 use the nullable variant. Each call
                    // passes the previous value so a repeated key can build on it.
                    uuidList = input.decodeSerializableElement(descriptor, 2, StorageStatusResult.`$childSerializers`[2].value, uuidList) as List<*>?
                    fieldBits = fieldBits or 0x04
                }
                3 -> {
                    level = input.decodeStringElement(descriptor, 3)
                    fieldBits = fieldBits or 0x08
                }
                4 -> {
                    // An explicit null in the input still sets bit 0x10, so a null diskList with
                    // its bit set is distinct from an absent disk_list.
                    diskList = input.decodeNullableSerializableElement(descriptor, 4, StorageStatusResult.`$childSerializers`[4].value, diskList) as List<*>?
                    fieldBits = fieldBits or 0x10
                }
                5 -> {
                    oldDisks = input.decodeNullableSerializableElement(descriptor, 5, StorageStatusResult.`$childSerializers`[5].value, oldDisks) as List<*>?
                    fieldBits = fieldBits or 0x20
                }
                6 -> {
                    newDisks = input.decodeNullableSerializableElement(descriptor, 6, StorageStatusResult.`$childSerializers`[6].value, newDisks) as List<*>?
                    fieldBits = fieldBits or 0x40
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Closes the structure only after all elements have been consumed.
        input.endStructure(descriptor)
        // The lists go to the constructor as List<*>; their element types come from the
        // serializers in `$childSerializers`.
        return StorageStatusResult(fieldBits, status, type, uuidList, level, diskList, oldDisks, newDisks, null)
    }


}
