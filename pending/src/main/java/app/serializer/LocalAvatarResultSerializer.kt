// The generated serializers rely on the serialization library's internal plugin-support classes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import com.dalmerix.cloud.bean.LocalAvatarResult

/**
 * Handles LocalAvatarResult, whose only element, avatars, is a list.
 */
object LocalAvatarResultSerializer : GeneratedSerializer<LocalAvatarResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.LocalAvatarResult", this, 1).apply {
        // false records avatars as a required element in the descriptor; an optional element would
        // be added with true.
        this.addElement("avatars", false)
    }

    override fun serialize(encoder: Encoder, value: LocalAvatarResult) {
        val output = encoder.beginStructure(descriptor)
        LocalAvatarResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * The list serializer is taken through `.value` on LocalAvatarResult's `$childSerializers`;
     * index 0 there matches index 0 here.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LocalAvatarResult.`$childSerializers`[0].value)

    override fun deserialize(decoder: Decoder): LocalAvatarResult {
        val input = decoder.beginStructure(descriptor)
        var fieldBits = 0
        var isTagRead = true
        var avatars: List<*>? = null
        while (isTagRead) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> isTagRead = false
                0 -> {
                    // Passing the current avatars value lets a second avatars entry be merged into
                    // the list already decoded, rather than decoded from scratch.
                    avatars = input.decodeSerializableElement(descriptor, 0, LocalAvatarResult.`$childSerializers`[0].value, avatars) as List<*>?
                    fieldBits = fieldBits or 0x01
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // avatars is null here only if the element never appeared, and in that case fieldBits is
        // 0.
        return LocalAvatarResult(fieldBits, avatars, null)
    }


}
