/*
 * Serializes FilterDirResult as a structure with one required element, filter_dir_list, whose
 * serializer comes from the model's `$childSerializers` table at index 0. serialize hands the open
 * structure to the model's `write$Self`. deserialize loops until the decoder reports -1, decodes
 * the list when index 0 appears and records it in bit 0x1. It then builds the model from that
 * mask, the list and a trailing null.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.FilterDirResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object FilterDirResultSerializer : GeneratedSerializer<FilterDirResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.FilterDirResult", this, 1).apply {
            // The false flag marks this single element as required in the descriptor, unlike the
            // optional elements in most of the neighbouring serializers.
            addElement("filter_dir_list", false)
        }

    override fun serialize(
        encoder: Encoder,
        value: FilterDirResult,
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        FilterDirResult.`write$Self`(value, output, desc);
        output.endStructure(desc)
    }

    /**
     * The single entry must be at position 0 to match the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val dSer =  FilterDirResult.`$childSerializers`
        return arrayOf(dSer[0].value)
    }

    override fun deserialize(decoder: Decoder): FilterDirResult {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        val dSer = FilterDirResult.`$childSerializers`
        // This stays null, with seen at 0, if the element never appears. That pair is what reaches
        // the constructor in that case.
        var filterDirList: List<*>? = null
        var shouldContinue = true
        // one bit per element that was read
        var seen = 0
        while (shouldContinue) {
            val indx = input.decodeElementIndex(desc)
            when(indx) {
                -1 -> {
                    shouldContinue = false
                }
                0 ->{
                    // The current value is passed as the previous value; the cast to non-null List
                    // matches the non-nullable serializer.
                    filterDirList = input.decodeSerializableElement(desc, 0, dSer[0].value, filterDirList) as List<*>
                    seen = seen or 0x1
                }
                else -> throw UnknownFieldException(indx)
            }
        }
        input.endStructure(desc)
        return FilterDirResult(
            seen,
            filterDirList,
            null
        )
    }

}
