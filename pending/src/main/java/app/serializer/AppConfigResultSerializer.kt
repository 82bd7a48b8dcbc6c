/*
 * Converts AppConfigResult, a structure with one required element named config, to and from a
 * kotlinx.serialization format. config is delegated entirely to GatewayTokenModelSerializer in
 * both directions. Decoding records whether config arrived in a one-bit mask, which it passes to
 * the model's constructor with the decoded value.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AppConfigResult
import com.dalmerix.cloud.bean.GatewayTokenModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object AppConfigResultSerializer : GeneratedSerializer<AppConfigResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AppConfigResult",
            AppConfigResultSerializer, 1).apply {
        // false marks config required in the descriptor, unlike the optional elements in most
        // neighbouring serializers.
        addElement("config", false)
    }

    override fun serialize(encoder: Encoder, value: AppConfigResult) = encoder.beginStructure(descriptor).run {
        AppConfigResult.`write$Self`(value, this, descriptor)
        endStructure(descriptor)
    }

    /**
     * This must be the same serializer used for index 0 in deserialize, so the descriptor and the
     * decoding agree.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(GatewayTokenModelSerializer)

    override fun deserialize(decoder: Decoder): AppConfigResult {
        val sd = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seen = 0
        // Stays null if config never appears. In that case seen is 0, and the constructor receives
        // both.
        var r_config: GatewayTokenModel? = null
        loop@ while (true) {
            val index = sd.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { break@loop }
                // Passes the config decoded so far as the previous value. A second config key
                // replaces the first and sets the same bit again.
                0 -> { r_config = sd.decodeSerializableElement(descriptor, 0, GatewayTokenModelSerializer, r_config); seen = seen or 1 }
                else -> throw UnknownFieldException(index)
            }
        }
        sd.endStructure(descriptor)
        return AppConfigResult(seen, r_config, null)
    }
}
