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
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.StringSerializer
import com.dalmerix.cloud.bean.AppVersionModel

/**
 * Maps AppVersionModel onto seven indexed elements in this order: productId, version, url,
 * description, size, publish_date and upgradeRules. Every element is optional, so the input may
 * omit any of them.
 */
object AppVersionModelSerializer : GeneratedSerializer<AppVersionModel> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AppVersionModel", this, 7).apply {
        this.addElement("productId", true)
        this.addElement("version", true)
        this.addElement("url", true)
        this.addElement("description", true)
        this.addElement("size", true)
        // The key publish_date differs from the Kotlin local publishDate, and renaming it here
        // changes which input key fills that value.
        this.addElement("publish_date", true)
        this.addElement("upgradeRules", true)
    }

    override fun serialize(encoder: Encoder, value: AppVersionModel) {
        val output = encoder.beginStructure(descriptor)
        // AppVersionModel writes its own elements through `write$Self$app_release`, using the
        // composite encoder opened on the line before.
        AppVersionModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * The order must follow the descriptor: four strings for indexes 0 to 3, two longs for size
     * and publish_date, and an int for upgradeRules.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, StringSerializer, StringSerializer, LongSerializer, LongSerializer, IntSerializer)

    override fun deserialize(decoder: Decoder): AppVersionModel {
        val input = decoder.beginStructure(descriptor)
        var fieldBits = 0
        var productId: String? = null
        var version: String? = null
        var url: String? = null
        var description: String? = null
        var size: Long = 0
        var publishDate: Long = 0
        var upgradeRules: Int = 0
        var isTagRead = true
        // The decoder may report elements in any order and may return the same index more than
        // once; a later string or number simply replaces the earlier one.
        while (isTagRead) {
            // decodeElementIndex returns -1 once the structure has no more elements, which ends
            // the loop; any index above 6 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> isTagRead = false
                0 -> {
                    productId = input.decodeStringElement(descriptor, 0)
                    fieldBits = fieldBits or 0x01
                }
                1 -> {
                    version = input.decodeStringElement(descriptor, 1)
                    fieldBits = fieldBits or 0x02
                }
                2 -> {
                    url = input.decodeStringElement(descriptor, 2)
                    fieldBits = fieldBits or 0x04
                }
                3 -> {
                    description = input.decodeStringElement(descriptor, 3)
                    fieldBits = fieldBits or 0x08
                }
                4 -> {
                    size = input.decodeLongElement(descriptor, 4)
                    fieldBits = fieldBits or 0x10
                }
                5 -> {
                    publishDate = input.decodeLongElement(descriptor, 5)
                    // 0x20 is bit 5, matching publish_date's index; with all seven elements
                    // present the mask reaches 0x7F.
                    fieldBits = fieldBits or 0x20
                }
                6 -> {
                    upgradeRules = input.decodeIntElement(descriptor, 6)
                    fieldBits = fieldBits or 0x40
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure finishes the object that beginStructure opened, and it must follow the loop
        // and come before the model is built.
        input.endStructure(descriptor)
        // Strings that were not found stay null and numbers stay 0; fieldBits records which of
        // them were actually read.
        return AppVersionModel(fieldBits, productId, version, url, description, size, publishDate, upgradeRules, null)
    }


}
