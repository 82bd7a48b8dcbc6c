/*
 * Converts AppListResult to and from a structure with one element, app_list, which is required.
 * The element's serializer is not fixed here. It is taken from the model's $childSerializers
 * array, so childSerializers and deserialize use the same serializer object. Writing goes through
 * the model's write method, and reading passes app_list and its seen-bit to the constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import com.dalmerix.cloud.bean.AppListResult
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.encoding.Decoder

public object AppListResultSerializer : GeneratedSerializer<AppListResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AppListResult", AppListResultSerializer, 1).apply {
            // false marks app_list as not optional in the descriptor.
            addElement("app_list", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(AppListResult.`$childSerializers`[0].value)

    override fun serialize(encoder: Encoder, value: AppListResult) {
        val writer = encoder.beginStructure(descriptor)
        AppListResult.`write$Self$app_release`(value, writer, descriptor)
        writer.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): AppListResult {
        val reader = decoder.beginStructure(descriptor)
        var compoundBits = 0
        val children = AppListResult.`$childSerializers`
        var app_list: List<*>? = null
        while (true) {
            when (val tag = reader.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    // The value decoded so far is passed as previousValue. The result is cast to
                    // List<*> because the element type of the child serializer is not known
                    // statically here.
                    app_list = reader.decodeSerializableElement(descriptor, tag, children[0].value, app_list) as List<*>
                    compoundBits = compoundBits or 1
                }
                else -> {
                    throw UnknownFieldException(tag)
                }
            }
        }
        reader.endStructure(descriptor)
        // element type is erased here; List is covariant, so List<Nothing> fits any element type
        return AppListResult(compoundBits, app_list as List<Nothing>?, null)
    }
}
