/*
 * Converts SearchPageResult, made of count, high_light_character and file_list, to and from
 * kotlinx.serialization formats. file_list's serializer comes from entry 2 of
 * SearchPageResult.$childSerializers through .value, and the other two use the built-in Int and
 * String serializers. deserialize gathers elements into locals and a three-bit mask for the
 * constructor. serialize brackets SearchPageResult.write$Self$app_release with beginStructure and
 * endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.SearchPageResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object SearchPageResultSerializer : GeneratedSerializer<SearchPageResult> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.SearchPageResult", this, 3)
        serialDescriptor.addElement("count", true)
        serialDescriptor.addElement("high_light_character", true)
        // file_list alone is added with optional false, so descriptor.isElementOptional(2) reports
        // it as required, while count and high_light_character may be omitted.
        serialDescriptor.addElement("file_list", false)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = SearchPageResult.`$childSerializers`
        // Index 2 reads the same $childSerializers entry that deserialize uses, which keeps the
        // two in step.
        return arrayOf<KSerializer<*>>(Int.serializer(), String.serializer(), childSerializers[2].value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): SearchPageResult {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        val childSerializers = SearchPageResult.`$childSerializers`
        // Bits 0x1, 0x2 and 0x4 follow indices 0 to 2. For example, a payload with only count and
        // file_list gives 0x5 and leaves local1 null.
        var bitMask0 = 0
        var local0: Int = 0
        var local1: String? = null
        var local2: List<Nothing>? = null
        var decoding = true
        while (decoding) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> {
                    local0 = input.decodeIntElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    local1 = input.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x2
                }
                2 -> {
                    // Reuses entry 2, fetched before the loop, and passes the current local2 as
                    // the previous value. The result is cast unchecked to List<Nothing>?.
                    local2 = input.decodeSerializableElement(descriptor, 2, childSerializers[2].value, local2) as List<Nothing>?
                    bitMask0 = bitMask0 or 0x4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        return SearchPageResult(bitMask0, local0, local1, local2, null)
    }

    override fun serialize(encoder: Encoder, value: SearchPageResult) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        SearchPageResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
