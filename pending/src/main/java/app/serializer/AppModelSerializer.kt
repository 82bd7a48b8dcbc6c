/*
 * Converts AppModel to and from any kotlinx.serialization format through a fixed five-element
 * descriptor: name, icon, appid, status and is_install. deserialize reads elements by index in
 * whatever order the decoder yields them. It keeps each element in a typed local and sets one bit
 * per element seen, then hands the mask and the values to AppModel's constructor. serialize leaves
 * field writing to AppModel's own write$Self$app_release, called between beginStructure and
 * endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AppModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object AppModelSerializer : GeneratedSerializer<AppModel> {
    override val descriptor: SerialDescriptor

    init {
        // The 5 must equal the number of addElement calls. Each element is added with optional
        // true, so a format may omit any of them.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AppModel", this, 5)
        serialDescriptor.addElement("name", true)
        serialDescriptor.addElement("icon", true)
        serialDescriptor.addElement("appid", true)
        serialDescriptor.addElement("status", true)
        serialDescriptor.addElement("is_install", true)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // is_install is the only nullable element, so its serializer is wrapped with nullable. The
        // array order must match the descriptor's element order.
        val installSerializer = Boolean.serializer().nullable
        val stringSerializer = String.serializer()
        return arrayOf<KSerializer<*>>(
            stringSerializer,
            stringSerializer,
            stringSerializer,
            Int.serializer(),
            installSerializer
        )
    }

    override fun deserialize(decoder: Decoder): AppModel {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        // Bit i marks element i as present. For example, input holding only name and status gives
        // 0x1 or 0x8 = 0x9. A repeated key overwrites the local and sets the same bit again.
        var bitMask0 = 0
        var local0: String? = null
        var local1: String? = null
        var local2: String? = null
        var local3: Int = 0
        var local4: Boolean? = null
        var decoding = true
        while (decoding) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> {
                    local0 = input.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    local1 = input.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x2
                }
                2 -> {
                    local2 = input.decodeStringElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0x4
                }
                3 -> {
                    local3 = input.decodeIntElement(descriptor, 3)
                    bitMask0 = bitMask0 or 0x8
                }
                4 -> {
                    // Passes the prior local4 as the old value and decodes on the nullable path,
                    // so an explicit null is accepted.
                    local4 = input.decodeNullableSerializableElement(descriptor, 4, Boolean.serializer(), local4)
                    bitMask0 = bitMask0 or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        return AppModel(bitMask0, local0, local1, local2, local3, local4, null)
    }

    override fun serialize(encoder: Encoder, value: AppModel) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        AppModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
