/*
 * Converts HumanKnowledgeResult, a String identifier plus a list of String ids, to and from
 * kotlinx.serialization formats. The identifier uses the built-in String serializer. The list
 * serializer comes from the lazily initialised HumanKnowledgeResult.`$childSerializers` array at
 * index 1, which both childSerializers and deserialize read. serialize lets the model's
 * `write$Self` write the elements, and deserialize marks each decoded element in a bitmask before
 * building the result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.HumanKnowledgeResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * UNCHECKED_CAST covers the cast of the Any? returned for kb_ids to List<String>?.
 */
@Suppress(
    names = [
        "DuplicatedCode",
        "LocalVariableName",
        "RedundantCompanionReference",
        "RedundantVisibilityModifier",
        "UNCHECKED_CAST"
    ]
)
@OptIn(InternalSerializationApi::class)
object HumanKnowledgeResultSerializer :
    GeneratedSerializer<HumanKnowledgeResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "com.dalmerix.cloud.bean.HumanKnowledgeResult",
            generatedSerializer = this,
            elementsCount = 2
        ).apply {
            addElement("metahuman_id", true)
            // kb_ids is added with isOptional = false, so the descriptor marks it required,
            // whereas metahuman_id is optional.
            addElement("kb_ids", false)
        }

    public override fun serialize(
        encoder: Encoder,
        value: HumanKnowledgeResult
    ): Unit {
        val serialDesc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        HumanKnowledgeResult.`write$Self`(value, output, serialDesc)
        output.endStructure(serialDesc)
    }

    /**
     * Index 1 must stay aligned with the kb_ids position in the descriptor and in the model's
     * array.
     */
    public override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf(
        String.serializer(),
        HumanKnowledgeResult.`$childSerializers`[1].value
            )

    public override fun deserialize(decoder: Decoder): HumanKnowledgeResult {
        val serialDesc: SerialDescriptor = descriptor
        val composite: CompositeDecoder = decoder.beginStructure(serialDesc)
        val childSerializers: Array<Lazy<KSerializer<Any?>>> = HumanKnowledgeResult.`$childSerializers`
        var decoding: Boolean = true
        // Bit 0 marks metahuman_id and bit 1 marks kb_ids; both present gives 0b11 = 3, and only
        // the id gives 1.
        var seen: Int = 0

        var metahumanId: String? = null
        var kbIds: List<String>? = null
        while (decoding) {
            val index: Int = composite.decodeElementIndex(serialDesc)
            when (index) {
                -1 -> decoding = false
                0 -> {
                    metahumanId = composite.decodeStringElement(serialDesc, 0)
                    seen = seen or 0b1
                }
                1 -> {
                    // Decoding goes through the untyped serializer and an unchecked cast to
                    // List<String>?, with the current kbIds passed as the previous value.
                    kbIds = composite.decodeSerializableElement(serialDesc, 1, childSerializers[1].value, kbIds) as List<String>?
                    seen = seen or 0b10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(serialDesc)
        // kbIds is null when kb_ids never appeared; bit 1 of seen is then clear.
        return HumanKnowledgeResult(seen, metahumanId, kbIds, null)
    }
}
