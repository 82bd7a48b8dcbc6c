/*
 * Converts GlobalConnectResult to and from kotlinx.serialization's structured form as four
 * optional String elements. The descriptor and childSerializers define the elements by index, and
 * serialize passes the writing to the model's write$Self$app_release. deserialize reads elements
 * in decoder order and sets one mask bit for each index read before calling the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.GlobalConnectResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object GlobalConnectResultSerializer : GeneratedSerializer<GlobalConnectResult> {
    /**
     * The serial names p2ptunnel_endpoint and p2p_endpoint are the encoded keys, and deserialize
     * stores them in p2pTunnelEndpoint and p2pEndpoint.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.dalmerix.cloud.bean.GlobalConnectResult",
        generatedSerializer = this,
        elementsCount = 4
    ).apply {
        addElement(
            name = "aiot", isOptional = true
        )
        addElement(
            name = "endpoint",
            isOptional = true
        )
        addElement(
            name = "p2ptunnel_endpoint",
            isOptional = true
        )
        addElement(
            name = "p2p_endpoint",
            isOptional = true
        )
    }

    /**
     * There is one String serializer per element, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer
    )

    override fun serialize(encoder: Encoder, value: GlobalConnectResult) {
        val structEncoder = encoder.beginStructure(
            descriptor
        )
        GlobalConnectResult.`write$Self$app_release`(
            value, structEncoder, descriptor
        )
        structEncoder.endStructure(
            descriptor
        )
    }

    override fun deserialize(decoder: Decoder): GlobalConnectResult {
        val structDecoder = decoder.beginStructure(
            descriptor
        )
        // Bits 1, 2, 4 and 8 mark indices 0 to 3, so input with only endpoint and p2p_endpoint
        // gives 2 or 8 = 10. Locals whose element is missing stay null.
        var mask = 0
        var aiot: String? = null
        var endpoint: String? = null
        var p2pTunnelEndpoint: String? = null
        var p2pEndpoint: String? = null
        var reading = true
        while (reading) {
            // Returns the next index present, or -1 when done; indices above 3 throw
            // UnknownFieldException.
            val item = structDecoder.decodeElementIndex(
                descriptor
            )
            when (item) {
                -1 -> reading = false
                0 -> {
                    aiot = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 1
                }

                1 -> {
                    // Each element is read as a non-null String, so a local is null only if its
                    // element never arrives.
                    endpoint = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 2
                }

                2 -> {
                    p2pTunnelEndpoint = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 4
                }

                3 -> {
                    p2pEndpoint = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 8
                }

                else -> throw UnknownFieldException(item)
            }
        }
        structDecoder.endStructure(
            descriptor
        )
        // The arguments after the mask follow descriptor order, and the trailing null fills the
        // last parameter.
        return GlobalConnectResult(
            mask,
            aiot,
            endpoint,
            p2pTunnelEndpoint,
            p2pEndpoint,
            null
        )
    }
}
