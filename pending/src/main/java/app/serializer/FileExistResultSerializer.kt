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
import kotlinx.serialization.internal.IntSerializer
import com.dalmerix.cloud.bean.FileExistResult

/**
 * Handles FileExistResult, whose single optional element has the key is_exist and is held as the
 * int isExist.
 */
object FileExistResultSerializer : GeneratedSerializer<FileExistResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.FileExistResult", this, 1).apply {
        this.addElement("is_exist", true)
    }

    override fun serialize(encoder: Encoder, value: FileExistResult) {
        val output = encoder.beginStructure(descriptor)
        FileExistResult.`write$Self$app_release`(value, output, descriptor)
        // Closing the structure after writing keeps the encoder's nesting balanced.
        output.endStructure(descriptor)
    }

    /**
     * One entry, matching the single element at index 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer)

    override fun deserialize(decoder: Decoder): FileExistResult {
        val input = decoder.beginStructure(descriptor)
        // Stays 0 when is_exist is absent and becomes 0x01 once it is read.
        var fieldBits = 0
        var isExist: Int = 0
        var isTagRead = true
        while (isTagRead) {
            // Index -1 ends the loop, 0 is is_exist, and every other value throws
            // UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> isTagRead = false
                0 -> {
                    isExist = input.decodeIntElement(descriptor, 0)
                    fieldBits = fieldBits or 0x01
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // An absent is_exist leaves isExist at 0, so the mask, not the int, shows whether the
        // input had it.
        return FileExistResult(fieldBits, isExist, null)
    }


}
