/*
 * Converts LocalDeviceUsersResult through two required elements: total, an int at index 0, and
 * user_list at index 1. The int uses the built-in Int serializer. The list serializer comes from
 * position 1 of the lazy $childSerializers array, so childSerializers and deserialize both reach
 * it by the element's descriptor index. serialize wraps the companion's write$Self in one
 * structure. deserialize loops until the decoder returns -1, setting bit 1 for total and bit 2 for
 * the list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.LocalDeviceUsersResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object LocalDeviceUsersResultSerializer : GeneratedSerializer<LocalDeviceUsersResult> {
    override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: LocalDeviceUsersResult) {
        val serialDesc: SerialDescriptor = descriptor
        val structEncoder = encoder.beginStructure(serialDesc)
        LocalDeviceUsersResult.Companion.`write$Self`(value, structEncoder, serialDesc)
        structEncoder.endStructure(serialDesc)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only position 1 of this array is used, because index 0 is covered by Int.serializer().
        val lazyChildSerializers = LocalDeviceUsersResult.`$childSerializers`
        return arrayOf(
            Int.serializer(),
            lazyChildSerializers[1].value as KSerializer<*>
        )
    }

    override fun deserialize(decoder: Decoder): LocalDeviceUsersResult {
        val serialDesc: SerialDescriptor = descriptor
        val structReader = decoder.beginStructure(serialDesc)
        // Stays 0 when total is absent, so a real zero and a missing value differ only in bit 1 of
        // the mask.
        var total = 0
        var bitMask0 = 0
        var continueReading = true
        val lazyChildSerializers = LocalDeviceUsersResult.`$childSerializers`
        var list = null as List<*>?
        while (continueReading) {
            val readTag = structReader.decodeElementIndex(serialDesc)
            if (readTag == -1) {
                continueReading = false
            } else {
                if (readTag == 0) {
                    total = structReader.decodeIntElement(serialDesc, 0)
                    bitMask0 = bitMask0 or 1
                } else {
                    if (readTag != 1) {
                        throw UnknownFieldException(readTag)
                    }
                    // The current list is passed as the old value, so a repeated user_list element
                    // reaches the child serializer together with the prior result.
                    list = structReader.decodeSerializableElement(
                        serialDesc, 1,
                        lazyChildSerializers[1].value as KSerializer<*>, list
                    ) as List<*>?
                    bitMask0 = bitMask0 or 2
                }
            }
        }
        structReader.endStructure(serialDesc)
        // Input with both elements gives a mask of 3. Input with only total gives 1 and leaves
        // list null.
        return LocalDeviceUsersResult(bitMask0, total, list, null)
    }

    init {
        val generatedSerialDescriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.dalmerix.cloud.bean.LocalDeviceUsersResult",
            this,
            2
        )
        // Both elements are marked not optional, so formats that check isElementOptional require
        // total and user_list.
        generatedSerialDescriptor.addElement("total", false)
        generatedSerialDescriptor.addElement("user_list", false)
        descriptor = generatedSerialDescriptor
    }
}
