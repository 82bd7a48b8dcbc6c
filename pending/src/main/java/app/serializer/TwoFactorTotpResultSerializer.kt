/*
 * Converts TwoFactorTotpResult, holding the string kid and the boolean trustRegistered, to and
 * from kotlinx.serialization formats. deserialize reads whichever of the two elements arrive,
 * notes each in a two-bit mask and passes the mask and values to the constructor. serialize leaves
 * field writing to TwoFactorTotpResult.write$Self$app_release, called between beginStructure and
 * endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.TwoFactorTotpResult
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
object TwoFactorTotpResultSerializer : GeneratedSerializer<TwoFactorTotpResult> {
    override val descriptor: SerialDescriptor

    init {
        // Two optional elements, kid at index 0 and trustRegistered at 1, in the same order as
        // childSerializers.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.TwoFactorTotpResult", this, 2)
        serialDescriptor.addElement("kid", true)
        serialDescriptor.addElement("trustRegistered", true)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(String.serializer(), Boolean.serializer())
    }

    override fun deserialize(decoder: Decoder): TwoFactorTotpResult {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        var bitMask0 = 0
        var local0: String? = null
        // Defaults to false, so only bit 0x2 distinguishes an absent trustRegistered from an
        // explicit false. For example, kid alone gives mask 0x1 with local1 false.
        var local1: Boolean = false
        var decoding = true
        while (decoding) {
            // Elements may come in either order, and a repeated key overwrites its local.
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> {
                    local0 = input.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    local1 = input.decodeBooleanElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Reached only after DECODE_DONE; any other unexpected index throws first.
        input.endStructure(descriptor)

        return TwoFactorTotpResult(bitMask0, local0, local1, null)
    }

    override fun serialize(encoder: Encoder, value: TwoFactorTotpResult) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        TwoFactorTotpResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
