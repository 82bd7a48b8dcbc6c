/*
 * Converts StorageListResult to and from a structure whose only element is the required
 * "storage_list". Writing goes through the bean's write$Self inside an open structure. Reading
 * decodes that element with the serializer from the bean's own table and passes it and a presence
 * flag to the constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.StorageListResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object StorageListResultSerializer : GeneratedSerializer<StorageListResult> {
    /**
     * The count of 1 matches the single addElement call. The false flag marks "storage_list" as
     * not optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.dalmerix.cloud.bean.StorageListResult", this, 1
    ).apply {
        addElement("storage_list", false)
    }

    override fun serialize(encoder: Encoder, value: StorageListResult) {
        // write$Self writes into the composite encoder returned by beginStructure, before
        // endStructure closes it.
        encoder.beginStructure(descriptor).apply {
            StorageListResult.`write$Self`(value, this, descriptor)
            endStructure(descriptor)
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Index 0 of the bean's table is unwrapped with .value to get the list serializer.
        val childSerializers = StorageListResult.`$childSerializers`
        return arrayOf(
            childSerializers[0].value,
        )
    }

    override fun deserialize(decoder: Decoder): StorageListResult {
        val reader = decoder.beginStructure(descriptor)
        val childSerializers = StorageListResult.`$childSerializers`
        // set to 1 once the only element has been read
        var seenMask = 0
        var storageList: List<*>? = null
        var isCont = true
        while (isCont) {
            // -1 ends the loop. Any index but 0 raises UnknownFieldException.
            when (val index = reader.decodeElementIndex(descriptor)) {
                -1 -> isCont = false
                0 -> {
                    // The list read so far is passed back as the previous value. The result is
                    // cast to List<*>.
                    storageList = reader.decodeSerializableElement(descriptor, 0, childSerializers[0].value, storageList) as List<*>
                    seenMask = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        reader.endStructure(descriptor)
        // If "storage_list" never appeared, storageList is null and seenMask is 0 here. Nothing in
        // this method rejects that case. The trailing null fills the last parameter.
        return StorageListResult(
            seenMask,
            storageList,
            null,
        )
    }
}
