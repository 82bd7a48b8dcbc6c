/*
 * Maps BackupCheckResult to and from a three-element structure: offset and size as longs and
 * isExist as a boolean, all optional. serialize brackets the model's `write$Self` with
 * beginStructure and endStructure. deserialize fills locals that default to 0L, 0L and false,
 * setting bit 1 shl index for each element it reads. It then calls the model's constructor with
 * that mask, the three values and a trailing null.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.BackupCheckResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object BackupCheckResultSerializer : GeneratedSerializer<BackupCheckResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.BackupCheckResult", this, 3
        ).apply {
            // The indices follow this order: offset is 0, size is 1 and isExist is 2. The decode
            // loop and childSerializers use the same numbering.
            addElement("offset", true)
            addElement("size", true)
            addElement("isExist", true)
        }

    override fun serialize(
        encoder: Encoder,
        value: BackupCheckResult,
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        BackupCheckResult.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }

    /**
     * Matches the descriptor positions. All entries are non-null primitives, so no element is
     * wrapped in nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            LongSerializer,
            LongSerializer,
            BooleanSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): BackupCheckResult {
        val desc = descriptor
        val input = decoder.beginStructure(desc)

        // These defaults are what the constructor receives for absent elements; the bitmask
        // separates them from decoded zeros.
        var offset = 0L
        var size = 0L
        var isExist = false

        var shouldReader = true
        // one bit per element that was read
        var seen = 0

        // Stops at index -1 and throws UnknownFieldException for anything beyond 0..2. Input with
        // offset and isExist only gives seen = 0x1 or 0x4 = 0x5.
        while (shouldReader) {
            val index = input.decodeElementIndex(desc)
            when(index) {
                -1 -> {
                    shouldReader = false
                }
                0 -> {
                    offset = input.decodeLongElement(desc, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    size = input.decodeLongElement(desc, 1)
                    seen = seen or 0x2
                }
                2 -> {
                    isExist = input.decodeBooleanElement(desc, 2)
                    seen = seen or 0x4
                }
                else -> throw UnknownFieldException(index)
            }

        }
        input.endStructure(desc)
        return BackupCheckResult(
            seen,
            offset,
            size,
            isExist,
            null
        )
    }
}
