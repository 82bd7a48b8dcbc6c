// The plugin-style serializer helpers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.SessionIdResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for SessionIdResult with one optional String element, sessionid, at index 0.
 */
@OptIn(InternalSerializationApi::class)
object SessionIdResultSerializer : GeneratedSerializer<SessionIdResult> {
    /**
     * true marks sessionid as optional; input without it reaches the constructor with seen 0 and
     * field0 null.
     */
    override val descriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.SessionIdResult", this, 1).apply {
        addElement("sessionid", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
    )

    override fun serialize(encoder: Encoder, value: SessionIdResult) {
        // beginStructure and endStructure bracket the bean's own element writing and must be
        // called in this order.
        val output = encoder.beginStructure(descriptor)
        SessionIdResult.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Loops until decodeElementIndex yields -1; any index besides 0 and -1 raises
     * UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): SessionIdResult {
        val input = decoder.beginStructure(descriptor)
        var seen = 0
        var field0: String? = null
        var next = true

        while (next) {
            val idx = input.decodeElementIndex(descriptor)
            when (idx) {
                // With a single element, assigning 1 sets the same bit as or-ing; a repeated key
                // just overwrites field0.
                0 -> { field0 = input.decodeStringElement(descriptor, 0); seen = 1 }

                -1 -> next = false

                else -> throw UnknownFieldException(idx)
            }
        }
        // Called after the loop ends so the format finishes reading the object.
        input.endStructure(descriptor)
        // The bitmask tells the bean which elements were present.
        return SessionIdResult(seen, field0, null)
    }
}
