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
import kotlinx.serialization.internal.StringSerializer
import com.dalmerix.cloud.bean.X3FwVersionModel

/**
 * Handles X3FwVersionModel, a single optional string element with the key fw_version, held in
 * fwVersion.
 */
object X3FwVersionModelSerializer : GeneratedSerializer<X3FwVersionModel> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.X3FwVersionModel", this, 1).apply {
        this.addElement("fw_version", true)
    }

    override fun serialize(encoder: Encoder, value: X3FwVersionModel) {
        val output = encoder.beginStructure(descriptor)
        // X3FwVersionModel writes its one element itself via `write$Self$app_release` inside the
        // open structure.
        X3FwVersionModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * One StringSerializer, matching element index 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

    override fun deserialize(decoder: Decoder): X3FwVersionModel {
        val input = decoder.beginStructure(descriptor)
        // Stays 0 when fw_version is absent and becomes 0x01 once it has been read.
        var fieldBits = 0
        var fwVersion: String? = null
        var isTagRead = true
        while (isTagRead) {
            // Index -1 finishes reading; any index other than 0 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> isTagRead = false
                0 -> {
                    // A repeated fw_version overwrites the earlier string, so the last one in the
                    // input wins.
                    fwVersion = input.decodeStringElement(descriptor, 0)
                    fieldBits = fieldBits or 0x01
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // fwVersion is null only when the element never appeared, which fieldBits also records.
        return X3FwVersionModel(fieldBits, fwVersion, null)
    }


}
