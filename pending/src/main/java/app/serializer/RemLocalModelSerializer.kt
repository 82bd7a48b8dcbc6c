/*
 * Converts RemLocalModel to and from kotlinx.serialization's structured form as six String
 * elements followed by one Boolean. The descriptor and childSerializers share one index order.
 * serialize lets the model's write$Self$app_release write the elements, and deserialize collects
 * them in decoder order. Each index read is recorded as a bit in an Int mask, which is passed
 * first to the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.RemLocalModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object RemLocalModelSerializer : GeneratedSerializer<RemLocalModel> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.dalmerix.cloud.bean.RemLocalModel",
        generatedSerializer = this,
        elementsCount = 7
    ).apply {
        // ip is the only element marked required in the descriptor. deserialize makes no check of
        // its own, so a missing ip reaches the constructor as null with bit 0 clear.
        addElement(
            name = "ip",
            isOptional = false
        )
        addElement(
            name = "account", isOptional = true
        )
        addElement(
            name = "pwd", isOptional = true
        )
        addElement(
            name = "deviceName",
            isOptional = true
        )
        addElement(
            name = "deviceType",
            isOptional = true
        )
        addElement(
            name = "sn", isOptional = true
        )
        addElement(
            name = "curDevice",
            isOptional = true
        )
    }

    /**
     * Index 6, curDevice, is the only Boolean; indices 0 to 5 are Strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        BooleanSerializer
    )

    /**
     * Opens the structure, lets the model write its elements, and closes the structure after that
     * call returns.
     */
    override fun serialize(encoder: Encoder, value: RemLocalModel) {
        val structEncoder = encoder.beginStructure(
            descriptor
        )
        RemLocalModel.`write$Self$app_release`(
            value, structEncoder, descriptor
        )
        structEncoder.endStructure(
            descriptor
        )
    }

    override fun deserialize(decoder: Decoder): RemLocalModel {
        val structDecoder = decoder.beginStructure(
            descriptor
        )
        // Bit i is 1 shl i, so input with ip, pwd and curDevice gives 1 or 4 or 64 = 69.
        var mask = 0
        // The locals are declared in a different order from the elements, which has no effect.
        // What must follow the descriptor is the when indices, the bit values and the constructor
        // argument order.
        var curDevice = false
        var ip: String? = null
        var account: String? = null
        var pwd: String? = null
        var deviceName: String? = null
        var deviceType: String? = null
        var sn: String? = null
        var reading = true
        while (reading) {
            // Returns the next index present, or -1 when done; indices above 6 throw
            // UnknownFieldException.
            val item = structDecoder.decodeElementIndex(
                descriptor
            )
            when (item) {
                -1 -> reading = false
                0 -> {
                    ip = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    // If an element repeats, the later value overwrites the earlier one and its
                    // bit stays set.
                    mask = mask or 1
                }

                1 -> {
                    account = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 2
                }

                2 -> {
                    pwd = structDecoder.decodeStringElement(
                        descriptor, item
                    )
                    mask = mask or 4
                }

                3 -> {
                    deviceName = structDecoder.decodeStringElement(
                        descriptor, item
                    )
                    mask = mask or 8
                }

                4 -> {
                    deviceType = structDecoder.decodeStringElement(
                        descriptor, item
                    )
                    mask = mask or 16
                }

                5 -> {
                    sn = structDecoder.decodeStringElement(
                        descriptor, item
                    )
                    mask = mask or 32
                }

                6 -> {
                    curDevice = structDecoder.decodeBooleanElement(
                        descriptor, item
                    )
                    mask = mask or 64
                }

                else -> throw UnknownFieldException(item)
            }
        }
        structDecoder.endStructure(
            descriptor
        )
        // curDevice comes last before the trailing null, matching its index 6, even though its
        // local is declared first.
        return RemLocalModel(
            mask,
            ip,
            account,
            pwd,
            deviceName,
            deviceType,
            sn,
            curDevice,
            null
        )
    }
}
