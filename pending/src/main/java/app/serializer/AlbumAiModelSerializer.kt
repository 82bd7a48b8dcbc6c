/*
 * Converts AlbumAiModel, a 14-element structure, to and from a kotlinx.serialization format. The
 * elements are four strings, a Long size, an Int runMode, a description string, five Boolean
 * flags, a nullable progress object and an actions list. Writing goes through the model's
 * write$Self. Reading fills one local per element, marks each arrival in a bit mask, and hands the
 * mask and locals to the model's constructor. The actions list serializer is shared with the model
 * through its $childSerializers array, so its element type is defined there and not here.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumAiModel
import com.dalmerix.cloud.bean.AlbumAiProgressModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object AlbumAiModelSerializer : GeneratedSerializer<AlbumAiModel> {
    /**
     * The 14 passed here must match the 14 addElement calls. Each name's position is the index
     * that deserialize matches on.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumAiModel", AlbumAiModelSerializer,
            14).apply {
        addElement("name", true)
        addElement("title", true)
        addElement("version", true)
        addElement("category", true)
        addElement("size", true)
        addElement("runMode", true)
        addElement("describe", true)
        addElement("isInstall", true)
        addElement("isExist", true)
        addElement("isUpdate", true)
        addElement("isScan", true)
        addElement("enable", true)
        addElement("progress", true)
        // Like every element here, actions is flagged optional, so any subset of the 14 keys can
        // decode.
        addElement("actions", true)
    }

    override fun serialize(encoder: Encoder, value: AlbumAiModel) = encoder.beginStructure(descriptor).run {
        AlbumAiModel.`write$Self`(value, this, descriptor)
        endStructure(descriptor)
    }

    /**
     * The positions must line up with the addElement order. Slot 12 is the nullable form of the
     * progress serializer, so a null progress is accepted. Slot 13 is read from the model's shared
     * array through .value.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer(),
                Long.serializer(), Int.serializer(), String.serializer(), Boolean.serializer(), Boolean.serializer(), Boolean.serializer(), Boolean.serializer(),
                Boolean.serializer(), AlbumAiProgressModelSerializer.nullable, AlbumAiModel.`$childSerializers`[13].value)

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): AlbumAiModel {
        // The model's shared serializer array is read once here and indexed at 13 for the actions
        // element.
        val childSerializers = AlbumAiModel.`$childSerializers`
        val sd = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seen = 0
        var r_name: String? = null
        var r_title: String? = null
        var r_version: String? = null
        var r_category: String? = null
        // Numeric and Boolean placeholders equal legitimate decoded values such as 0 or false. The
        // mask is what marks them as absent.
        var r_size: Long = 0
        var r_runMode = 0
        var r_describe: String? = null
        var r_isInstall = false
        var r_isExist = false
        var r_isUpdate = false
        var r_isScan = false
        var r_enable = false
        // Null stands both for an absent progress and for an explicit null in the input. Only bit
        // 0x1000 tells the two apart.
        var r_progress: AlbumAiProgressModel? = null
        // element type is fixed by the child serializer
        var r_actions: List<Nothing>? = null
        loop@ while (true) {
            // -1 ends the loop. Any index outside 0..13 throws UnknownFieldException.
            val index = sd.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { break@loop }
                0 -> { r_name = sd.decodeStringElement(descriptor, 0); seen = seen or 1 }
                1 -> { r_title = sd.decodeStringElement(descriptor, 1); seen = seen or 2 }
                2 -> { r_version = sd.decodeStringElement(descriptor, 2); seen = seen or 4 }
                3 -> { r_category = sd.decodeStringElement(descriptor, 3); seen = seen or 8 }
                // From index 4 onward, the bit for index i is written in hex as 1 shl i, so index
                // 4 gives 0x10 and index 11 gives 0x800. If only name and enable arrive, seen is 1
                // or 0x800 = 0x801.
                4 -> { r_size = sd.decodeLongElement(descriptor, 4); seen = seen or 0x10 }
                5 -> { r_runMode = sd.decodeIntElement(descriptor, 5); seen = seen or 0x20 }
                6 -> { r_describe = sd.decodeStringElement(descriptor, 6); seen = seen or 0x40 }
                7 -> { r_isInstall = sd.decodeBooleanElement(descriptor, 7); seen = seen or 0x80 }
                8 -> { r_isExist = sd.decodeBooleanElement(descriptor, 8); seen = seen or 0x100 }
                9 -> { r_isUpdate = sd.decodeBooleanElement(descriptor, 9); seen = seen or 0x200 }
                10 -> { r_isScan = sd.decodeBooleanElement(descriptor, 10); seen = seen or 0x400 }
                11 -> { r_enable = sd.decodeBooleanElement(descriptor, 11); seen = seen or 0x800 }
                // Decodes through the non-null progress serializer, and an explicit null in the
                // input yields null. The current value is passed as the previous value for a
                // repeated key.
                12 -> { r_progress = sd.decodeNullableSerializableElement(descriptor, 12, AlbumAiProgressModelSerializer, r_progress); seen = seen or 0x1000 }
                // The unchecked cast relies on childSerializers[13] producing a List. A repeated
                // actions key passes the list read so far as the previous value.
                13 -> { r_actions = sd.decodeSerializableElement(descriptor, 13, childSerializers[13].value, r_actions) as
                            List<Nothing>?; seen = seen or 0x2000 }
                else -> throw UnknownFieldException(index)
            }
        }
        // Closes the structure before the object is built. If a format throws here, no model is
        // returned.
        sd.endStructure(descriptor)
        // Values come in descriptor order after the mask. Their order must match the constructor's
        // parameters, since most of them share types and a swap would not fail to compile.
        return AlbumAiModel(seen, r_name, r_title, r_version, r_category, r_size, r_runMode, r_describe, r_isInstall, r_isExist,
                    r_isUpdate, r_isScan, r_enable, r_progress, r_actions, null)
    }
}
