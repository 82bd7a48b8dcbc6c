/*
 * Converts AlbumSmartModel to and from any kotlinx.serialization format as three optional
 * elements: two strings and a list, at indices 0 to 2. To write, serialize opens a structure, lets
 * the model's own write method emit the fields, and then closes the structure. To read,
 * deserialize loops over element indices, stores each value, and marks it as read in a bitmask. It
 * then builds the model from the values and that mask. The childSerializers array must list
 * serializers in the same index order as the descriptor, because each index is paired with the
 * serializer at that position.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.serializer

import com.dalmerix.cloud.bean.AlbumSmartModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AlbumSmartModelSerializer : GeneratedSerializer<AlbumSmartModel> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumSmartModel", this, 3).also { ds ->
            ds.addElement("name", isOptional = true)
            ds.addElement("title", isOptional = true)
            ds.addElement("list", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: AlbumSmartModel) {
        val output = encoder.beginStructure(descriptor)
        AlbumSmartModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The serializer for element 2 comes from the model's `$childSerializers` array at the
        // same index. The list's element type is therefore decided there, and deserialize uses the
        // same entry.
        return arrayOf(StringSerializer, StringSerializer, AlbumSmartModel.`$childSerializers`[2].value)
    }

    override fun deserialize(decoder: Decoder): AlbumSmartModel {
        val input = decoder.beginStructure(descriptor)
        var name: String? = null
        var title: String? = null
        var list: List<Any?>? = null
        var readField = 1
        // bit n is set once element n has been read
        var flag = 0
        // Example: input holding only title and list yields index 1, then 2, then -1. The flag
        // ends as 2 or 4 = 6, and name stays null.
        while (readField != 0) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> readField = 0
                0 -> {
                    name = input.decodeStringElement(descriptor, 0)
                    flag = flag or 1
                }
                1 -> {
                    title = input.decodeStringElement(descriptor, 1)
                    flag = flag or 2
                }
                2 -> {
                    list = input.decodeSerializableElement(descriptor, 2,
                        AlbumSmartModel.`$childSerializers`[2].value as KSerializer<List<Any?>>,
                        list)
                    flag = flag or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return AlbumSmartModel(flag, name, title, list, null)
    }
}
