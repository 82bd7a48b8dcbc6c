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
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.StringSerializer
import com.dalmerix.cloud.bean.PcnasSpaceModel

/**
 * Handles PcnasSpaceModel as six optional elements: two longs (availableSpace and usedSpace),
 * three strings (diskId, diskRoot and sn) and a long (timestamp).
 */
object PcnasSpaceModelSerializer : GeneratedSerializer<PcnasSpaceModel> {
    /**
     * The 6 passed here sizes the descriptor's element slots and must equal the number of
     * addElement calls below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.PcnasSpaceModel", this, 6).apply {
        this.addElement("availableSpace", true)
        this.addElement("usedSpace", true)
        this.addElement("diskId", true)
        this.addElement("diskRoot", true)
        this.addElement("sn", true)
        this.addElement("timestamp", true)
    }

    override fun serialize(encoder: Encoder, value: PcnasSpaceModel) {
        val output = encoder.beginStructure(descriptor)
        // The model writes its own elements through `write$Self$app_release`, using the structure
        // encoder opened just before.
        PcnasSpaceModel.`write$Self$app_release`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Serializer types sit at the same indexes as the elements: long, long, string, string,
     * string, long.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LongSerializer, LongSerializer, StringSerializer, StringSerializer, StringSerializer, LongSerializer)

    override fun deserialize(decoder: Decoder): PcnasSpaceModel {
        val input = decoder.beginStructure(descriptor)
        // For example, input with only usedSpace and timestamp gives 0x02 or 0x20, which is 0x22.
        var fieldBits = 0
        var availableSpace: Long = 0L
        var usedSpace: Long = 0L
        var diskId: String? = null
        var diskRoot: String? = null
        var sn: String? = null
        var timestamp: Long = 0L
        var isTagRead = true
        while (isTagRead) {
            // -1 ends reading; an index of 6 or above throws UnknownFieldException rather than
            // being ignored.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> isTagRead = false
                0 -> {
                    // Space values are read as Long, so sizes beyond Int's range fit.
                    availableSpace = input.decodeLongElement(descriptor, 0)
                    fieldBits = fieldBits or 0x01
                }
                1 -> {
                    usedSpace = input.decodeLongElement(descriptor, 1)
                    fieldBits = fieldBits or 0x02
                }
                2 -> {
                    diskId = input.decodeStringElement(descriptor, 2)
                    fieldBits = fieldBits or 0x04
                }
                3 -> {
                    diskRoot = input.decodeStringElement(descriptor, 3)
                    fieldBits = fieldBits or 0x08
                }
                4 -> {
                    sn = input.decodeStringElement(descriptor, 4)
                    fieldBits = fieldBits or 0x10
                }
                5 -> {
                    timestamp = input.decodeLongElement(descriptor, 5)
                    // timestamp at index 5 takes bit 0x20, the highest in this mask; with every
                    // element present fieldBits is 0x3F.
                    fieldBits = fieldBits or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // This must come after the loop, closing the composite decoder before the result is built.
        input.endStructure(descriptor)
        // Absent strings stay null and absent numbers stay 0L, each with its bit clear in
        // fieldBits.
        return PcnasSpaceModel(fieldBits, availableSpace, usedSpace, diskId, diskRoot, sn, timestamp, null)
    }


}
