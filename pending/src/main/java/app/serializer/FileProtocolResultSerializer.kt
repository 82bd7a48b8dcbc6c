/*
 * Serializes FileProtocolResult, which has a single required element, file_service_items, at index
 * 0. Its serializer is not built here. It comes from the class's $childSerializers array of lazy
 * values, read with .value in both childSerializers and deserialize, so both get the same
 * instance. serialize brackets the companion's write$Self with beginStructure and endStructure.
 * deserialize loops over element indices until -1, decoding the list and setting bit 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.FileProtocolResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object FileProtocolResultSerializer : GeneratedSerializer<FileProtocolResult> {
    override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: FileProtocolResult) {
        val serialDesc: SerialDescriptor = descriptor
        val structEncoder = encoder.beginStructure(serialDesc)
        FileProtocolResult.Companion.`write$Self`(value, structEncoder, serialDesc)
        structEncoder.endStructure(serialDesc)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Position 0 of $childSerializers matches descriptor index 0. Reading .value creates the
        // lazy serializer on first use.
        return arrayOf(FileProtocolResult.`$childSerializers`[0].value as KSerializer<*>)
    }

    override fun deserialize(decoder: Decoder): FileProtocolResult {
        val serialDesc: SerialDescriptor = descriptor
        val structReader = decoder.beginStructure(serialDesc)
        var bitMask0 = 0
        val lazyChildSerializers = FileProtocolResult.`$childSerializers`
        var list = null as List<*>?
        var continueReading = true
        while (continueReading) {
            val readTag = structReader.decodeElementIndex(serialDesc)
            if (readTag == -1) {
                continueReading = false
            } else {
                if (readTag != 0) {
                    throw UnknownFieldException(readTag)
                }
                // The list read so far is passed as the previous value, so if the element appears
                // more than once the child serializer receives the earlier result.
                list = structReader.decodeSerializableElement(
                    serialDesc, 0,
                    lazyChildSerializers[0].value as KSerializer<*>, list
                ) as List<*>?
                bitMask0 = bitMask0 or 1
            }
        }
        structReader.endStructure(serialDesc)
        // A mask of 0 means the list was never read, and list is still null.
        return FileProtocolResult(bitMask0, list, null)
    }

    init {
        val generatedSerialDescriptor: PluginGeneratedSerialDescriptor =
            PluginGeneratedSerialDescriptor(
                "com.dalmerix.cloud.bean.FileProtocolResult",
                this,
                1
            )
        // Added as not optional, so formats that check isElementOptional require this element.
        generatedSerialDescriptor.addElement("file_service_items", false)
        descriptor = generatedSerialDescriptor
    }
}
