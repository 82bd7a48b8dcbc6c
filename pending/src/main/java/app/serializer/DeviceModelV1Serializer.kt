/*
 * Maps DeviceModelV1 to and from kotlinx.serialization formats as a structure of twelve elements:
 * nine String values, followed by an Int status and two Booleans. serialize opens the structure,
 * lets the model's `write$Self` write its elements against the same descriptor, and closes it.
 * deserialize accepts elements in any order, keeps each in a local and records it in a bitmask. It
 * then passes the mask and all twelve values to the constructor. Element positions are shared by
 * the descriptor, childSerializers, the decode branches and the constructor call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.DeviceModelV1
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Suppress(
    names = [
        "DuplicatedCode",
        "LocalVariableName",
        "RedundantCompanionReference",
        "RedundantVisibilityModifier"
    ]
)
@OptIn(InternalSerializationApi::class)
object DeviceModelV1Serializer :
    GeneratedSerializer<DeviceModelV1> {
    /**
     * elementsCount = 12 must equal the number of addElement calls. Each element is optional, and
     * its position here is the index the when branches below expect.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "com.dalmerix.cloud.bean.DeviceModelV1",
            generatedSerializer = this,
            elementsCount = 12
        ).apply {
            addElement("deviceName", true)
            addElement("deviceType", true)
            addElement("deviceId", true)
            addElement("deviceNickName", true)
            addElement("ip", true)
            addElement("mac", true)
            addElement("sn", true)
            addElement("uuid", true)
            addElement("fwVersion", true)
            addElement("status", true)
            addElement("curDevice", true)
            addElement("checked", true)
        }

    public override fun serialize(
        encoder: Encoder,
        value: DeviceModelV1
    ): Unit {
        val serialDesc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        DeviceModelV1.`write$Self`(value, output, serialDesc)
        output.endStructure(serialDesc)
    }

    /**
     * Positions 0 to 8 are String, 9 is Int, and 10 and 11 are Boolean, mirroring the decode call
     * used in each branch.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        Boolean.serializer(),
        Boolean.serializer()
    )

    public override fun deserialize(decoder: Decoder): DeviceModelV1 {
        val serialDesc: SerialDescriptor = descriptor
        val composite: CompositeDecoder = decoder.beginStructure(serialDesc)
        var decoding: Boolean = true
        // Twelve elements occupy bits 0 to 11; for example, decoding deviceId, status and checked
        // sets bits 2, 9 and 11, giving 0b101000000100 = 2564.
        var seen: Int = 0

        // decodeStringElement never returns null, so these nine String locals are null afterwards
        // only when their element was absent.
        var deviceName: String? = null
        var deviceType: String? = null
        var deviceId: String? = null
        var deviceNickName: String? = null
        var ip: String? = null
        var mac: String? = null
        var sn: String? = null
        var uuid: String? = null
        var fwVersion: String? = null
        var status: Int = 0
        var curDevice: Boolean = false
        var checked: Boolean = false
        // The loop ends on -1. Any other index above 11 throws UnknownFieldException instead of
        // being ignored.
        while (decoding) {
            val index: Int = composite.decodeElementIndex(serialDesc)
            when (index) {
                -1 -> decoding = false
                0 -> {
                    deviceName = composite.decodeStringElement(serialDesc, 0)
                    seen = seen or 0b1
                }
                1 -> {
                    deviceType = composite.decodeStringElement(serialDesc, 1)
                    seen = seen or 0b10
                }
                2 -> {
                    deviceId = composite.decodeStringElement(serialDesc, 2)
                    seen = seen or 0b100
                }
                3 -> {
                    deviceNickName = composite.decodeStringElement(serialDesc, 3)
                    seen = seen or 0b1000
                }
                4 -> {
                    ip = composite.decodeStringElement(serialDesc, 4)
                    seen = seen or 0b10000
                }
                5 -> {
                    mac = composite.decodeStringElement(serialDesc, 5)
                    seen = seen or 0b100000
                }
                6 -> {
                    sn = composite.decodeStringElement(serialDesc, 6)
                    seen = seen or 0b1000000
                }
                7 -> {
                    uuid = composite.decodeStringElement(serialDesc, 7)
                    seen = seen or 0b10000000
                }
                8 -> {
                    fwVersion = composite.decodeStringElement(serialDesc, 8)
                    seen = seen or 0b100000000
                }
                9 -> {
                    status = composite.decodeIntElement(serialDesc, 9)
                    seen = seen or 0b1000000000
                }
                10 -> {
                    curDevice = composite.decodeBooleanElement(serialDesc, 10)
                    seen = seen or 0b10000000000
                }
                11 -> {
                    checked = composite.decodeBooleanElement(serialDesc, 11)
                    seen = seen or 0b100000000000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is closed only after DECODE_DONE and before the result is constructed.
        composite.endStructure(serialDesc)
        // Nine consecutive String arguments follow the mask, so a swap among them would compile
        // silently; keep this order identical to the descriptor.
        return DeviceModelV1(
            seen,
            deviceName,
            deviceType,
            deviceId,
            deviceNickName,
            ip,
            mac,
            sn,
            uuid,
            fwVersion,
            status,
            curDevice,
            checked,
            null
        )
    }
}
