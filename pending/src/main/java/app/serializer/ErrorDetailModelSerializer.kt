/*
 * Converts ErrorDetailModel to and from kotlinx.serialization formats as a structure of nine
 * elements: an int code followed by eight message strings. The descriptor assigns each element its
 * index, and childSerializers lists the serializers in that same order. serialize hands the
 * writing of the elements to the model's `write$Self`. deserialize reads the elements in any order
 * the decoder reports them, tracks which of the nine arrived in a bitmask, and passes the mask and
 * the values to the model constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.ErrorDetailModel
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
 * Opting into InternalSerializationApi allows this object to implement GeneratedSerializer.
 */
@OptIn(InternalSerializationApi::class)
object ErrorDetailModelSerializer : GeneratedSerializer<ErrorDetailModel> {

    /**
     * The count 9 must equal the number of addElement calls. Index n in deserialize, bit n of
     * seenMask and entry n of childSerializers all mean the nth element added here.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.ErrorDetailModel", this, 9).apply {
            // All nine elements are flagged optional (true), so the descriptor reports each of
            // them as one that may be left out.
            addElement("code", true)
            addElement("err_msg_cn", true)
            addElement("err_msg_en", true)
            addElement("err_msg_tc", true)
            addElement("err_msg_ja", true)
            addElement("err_msg_ko", true)
            addElement("err_msg_ru", true)
            addElement("err_msg_ar", true)
            addElement("err_msg_es", true)
        }

    /**
     * Element 0 is an Int and elements 1 to 8 are strings, which matches the decode calls in
     * deserialize. If either side is reordered, the indices no longer match.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Int.serializer(),String.serializer(),String.serializer(),String.serializer(),String.serializer(),String.serializer(),String.serializer(),String.serializer(),String.serializer(),
        )
    }

    override fun serialize(encoder: Encoder, value: ErrorDetailModel) {
        // The structure is opened before `write$Self` and closed after it, and the nine elements
        // are written inside that pair.
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        ErrorDetailModel.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ErrorDetailModel {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)

        // Bit n of seenMask marks element n as decoded
        var seenMask = 0
        // code starts at 0, so a missing code and an explicit 0 produce the same value. Bit 0 of
        // seenMask is the only difference between them.
        var code: Int = 0;
        var errMsgCn: String? = null;
        var errMsgEn: String? = null;
        var errMsgTc: String? = null;
        var errMsgJa: String? = null;
        var errMsgKo: String? = null;
        var errMsgRu: String? = null;
        var errMsgAr: String? = null;
        var errMsgEs: String? = null

        var lookLoop = true

        while (lookLoop) {
            // The loop ends only when the decoder reports -1. Indices 0 to 8 each set their own
            // bit, and a duplicate index overwrites the earlier value without changing the mask.
            val eT = input.decodeElementIndex(descriptor)
            when (eT) {
                -1 -> {
                    lookLoop = false
                }

                0 -> {
                    code = input.decodeIntElement(descriptor, 0)
                    seenMask = seenMask or (0x1)
                }

                1 -> {
                    errMsgCn = input.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or (0x1 shl 1)
                }

                2 -> {
                    errMsgEn = input.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or (0x1 shl 2)
                }

                3 -> {
                    errMsgTc = input.decodeStringElement(descriptor, 3)
                    seenMask = seenMask or (0x1 shl 3)
                }

                4 -> {
                    errMsgJa = input.decodeStringElement(descriptor, 4)
                    seenMask = seenMask or (0x1 shl 4)
                }

                5 -> {
                    errMsgKo = input.decodeStringElement(descriptor, 5)
                    seenMask = seenMask or (0x1 shl 5)
                }

                6 -> {
                    errMsgRu = input.decodeStringElement(descriptor, 6)
                    seenMask = seenMask or (0x1 shl 6)
                }

                7 -> {
                    errMsgAr = input.decodeStringElement(descriptor, 7)
                    seenMask = seenMask or (0x1 shl 7)
                }

                8 -> {
                    errMsgEs = input.decodeStringElement(descriptor, 8)
                    seenMask = seenMask or (0x1 shl 8)
                }

                else -> throw UnknownFieldException(eT)
            }
        }
        // This is reached only after -1. Any index above 8 throws UnknownFieldException inside the
        // loop and skips this close.
        input.endStructure(descriptor)

        // With every element present, seenMask is 0x1FF = 511. With only code and err_msg_en, it
        // is 0x1 or 0x4 = 5, and the other seven message locals stay null.
        return ErrorDetailModel(
            seenMask,
            code,
            errMsgCn,
            errMsgEn,
            errMsgTc,
            errMsgJa,
            errMsgKo,
            errMsgRu,
            errMsgAr,
            errMsgEs,
            null,
        )
    }
}
