/*
 * Converts SdBackupTaskResult to and from a structure of three elements. count and total_count are
 * optional ints. list is a required element whose serializer comes from index 2 of the model's
 * $childSerializers array. childSerializers and deserialize read that same array entry, so both
 * sides use one list serializer. Encoding is delegated to the model's write method, and decoding
 * collects elements in any order with a seen-bit mask for the constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import com.dalmerix.cloud.bean.SdBackupTaskResult
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.encoding.Decoder

public object SdBackupTaskResultSerializer : GeneratedSerializer<SdBackupTaskResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.SdBackupTaskResult", SdBackupTaskResultSerializer, 3).apply {
            addElement("count", true)
            addElement("total_count", true)
            addElement("list", false)
        }

    /**
     * Index 2 of the model's array is used because list is element 2, while entries 0 and 1 here
     * are fixed to IntSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer, SdBackupTaskResult.`$childSerializers`[2].value)

    override fun serialize(encoder: Encoder, value: SdBackupTaskResult) {
        val writer = encoder.beginStructure(descriptor)
        SdBackupTaskResult.`write$Self$app_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SdBackupTaskResult {
        val reader = decoder.beginStructure(descriptor)
        // Example: with count and list present, bits 0 and 2 are set, giving a mask of 1 or 4 = 5.
        var compoundBits = 0
        val children = SdBackupTaskResult.`$childSerializers`
        var count: Int = 0
        var totalCount: Int = 0
        // This stays null when list is absent, with bit 2 clear.
        var list: List<*>? = null
        while (true) {
            when (val tag = reader.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    count = reader.decodeIntElement(descriptor, tag)
                    compoundBits = compoundBits or 1
                }
                1 -> {
                    totalCount = reader.decodeIntElement(descriptor, tag)
                    compoundBits = compoundBits or (1 shl 1)
                }
                2 -> {
                    // The prior value is passed as previousValue. The result is cast to List<*>
                    // because the child serializer's element type is not known here.
                    list = reader.decodeSerializableElement(descriptor, tag, children[2].value, list) as List<*>
                    compoundBits = compoundBits or (1 shl 2)
                }
                else -> {
                    throw UnknownFieldException(tag)
                }
            }
        }
        reader.endStructure(descriptor)
        // element type is erased here; List is covariant, so List<Nothing> fits any element type
        return SdBackupTaskResult(compoundBits, count, totalCount, list as List<Nothing>?, null)
    }
}
