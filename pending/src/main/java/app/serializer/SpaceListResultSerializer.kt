/*
 * Serializes SpaceListResult with a single required element, space_list, at index 0. Its
 * serializer comes from position 0 of the class's lazy $childSerializers array, and
 * childSerializers and deserialize both read that same lazy entry. serialize brackets the
 * companion's write$Self with beginStructure and endStructure. deserialize loops until the decoder
 * returns -1 and sets bit 1 when the list is read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.SpaceListResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object SpaceListResultSerializer : GeneratedSerializer<SpaceListResult> {
    override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: SpaceListResult) {
        val serialDesc: SerialDescriptor = descriptor
        val structEncoder = encoder.beginStructure(serialDesc)
        SpaceListResult.Companion.`write$Self`(value, structEncoder, serialDesc)
        structEncoder.endStructure(serialDesc)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Reading .value creates the child serializer on first access and returns the same
        // instance afterwards.
        return arrayOf(SpaceListResult.`$childSerializers`[0].value as KSerializer<*>)
    }

    override fun deserialize(decoder: Decoder): SpaceListResult {
        val serialDesc: SerialDescriptor = descriptor
        val structReader = decoder.beginStructure(serialDesc)
        var bitMask0 = 0
        val lazyChildSerializers = SpaceListResult.`$childSerializers`
        // Stays null until space_list is read. The mask tells whether a null list means the
        // element was absent.
        var list = null as List<*>?
        var continueReading = true
        while (continueReading) {
            val readTag = structReader.decodeElementIndex(serialDesc)
            if (readTag == -1) {
                continueReading = false
            } else {
                // With only one element, any index other than 0 and -1 throws
                // UnknownFieldException.
                if (readTag != 0) {
                    throw UnknownFieldException(readTag)
                }
                // The earlier list is passed as the old value, so a repeated element reaches the
                // child serializer together with it.
                list = structReader.decodeSerializableElement(
                    serialDesc, 0,
                    lazyChildSerializers[0].value as KSerializer<*>, list
                ) as List<*>?
                bitMask0 = bitMask0 or 1
            }
        }
        structReader.endStructure(serialDesc)
        return SpaceListResult(bitMask0, list, null)
    }

    init {
        val generatedSerialDescriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.dalmerix.cloud.bean.SpaceListResult",
            this,
            1
        )
        // Not optional, so formats that check isElementOptional require space_list.
        generatedSerialDescriptor.addElement("space_list", false)
        descriptor = generatedSerialDescriptor
    }
}
