// The plugin-style serializer helpers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.serializer

import com.dalmerix.cloud.bean.FileAttrModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for FileAttrModel with an optional tag_list at index 0 and an optional Int advanced
 * at index 1. Both must keep the same positions in the descriptor, childSerializers and
 * deserialize.
 */
@OptIn(InternalSerializationApi::class)
object FileAttrModelSerializer : GeneratedSerializer<FileAttrModel> {
    override val descriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.FileAttrModel", this, 2).apply {
        addElement("tag_list", true)
        addElement("advanced", true)
    }

    /**
     * Index 0 uses the bean's lazily created list serializer, forced through `.value`.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        FileAttrModel.`$childSerializers`[0].value as KSerializer<*>,
        Int.serializer(),
    )

    /**
     * Opens the object, lets the bean write its own elements, then closes it; the same descriptor
     * is passed in all three calls.
     */
    override fun serialize(encoder: Encoder, value: FileAttrModel) {
        val output = encoder.beginStructure(descriptor)
        FileAttrModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): FileAttrModel {
        val input = decoder.beginStructure(descriptor)
        val serializers = FileAttrModel.`$childSerializers`
        var seen = 0
        // Null until tag_list is read; bit 1 shows whether it was present.
        var field0: List<*>? = null
        var field1 = 0
        var next = true

        while (next) {
            val idx = input.decodeElementIndex(descriptor)
            when (idx) {
                // This unchecked cast to a nullable-list serializer is what the UNCHECKED_CAST
                // suppression covers.
                0 -> { field0 = input.decodeSerializableElement(descriptor, 0, serializers[0].value as KSerializer<List<*>?>, field0); seen = seen or 1 }

                // advanced sets bit 2, so an input holding both keys yields seen = 3.
                1 -> { field1 = input.decodeIntElement(descriptor, 1); seen = seen or 2 }

                -1 -> next = false

                else -> throw UnknownFieldException(idx)
            }
        }
        input.endStructure(descriptor)
        // The bitmask tells the bean which elements were present.
        return FileAttrModel(seen, field0, field1, null)
    }
}
