/*
 * Converts DeviceModel to and from kotlinx.serialization's structured form using 24 indexed
 * elements: thirteen Strings, three Ints, six Booleans, one nullable Boolean and one nullable
 * nested EndPointModel. The descriptor sets serial names and indices, and childSerializers gives
 * each index its value serializer. deserialize loops over the indices the decoder reports, stores
 * each value in a local and sets the matching bit of an Int mask. Encoding goes to the model's
 * write$Self$app_release with this descriptor. The descriptor, childSerializers, the when
 * branches, the mask bits and the constructor argument order all share one index order and must
 * change together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serializer

import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.EndPointModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object DeviceModelSerializer : GeneratedSerializer<DeviceModel> {
    /**
     * elementsCount must equal the 24 addElement calls below, and all of them are optional, so any
     * element may be missing from the input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.dalmerix.cloud.bean.DeviceModel",
        generatedSerializer = this,
        elementsCount = 24
    ).apply {
        addElement(
            name = "deviceName", isOptional = true
        )
        addElement(
            name = "deviceType", isOptional = true
        )
        addElement(
            name = "deviceId", isOptional = true
        )
        addElement(
            name = "deviceNickName",
            isOptional = true
        )
        addElement(
            name = "ip", isOptional = true
        )
        addElement(
            name = "mac", isOptional = true
        )
        addElement(
            name = "sn", isOptional = true
        )
        // The serial names uuid and fwVersion are the keys in encoded data. deserialize stores
        // them in the locals uUid and firmWareVersion, so renaming a local is harmless but
        // renaming a string changes the format.
        addElement(
            name = "uuid", isOptional = true
        )
        addElement(
            name = "fwVersion", isOptional = true
        )
        addElement(
            name = "alias", isOptional = true
        )
        addElement(
            name = "domain", isOptional = true
        )
        addElement(
            name = "status", isOptional = true
        )
        addElement(
            name = "port", isOptional = true
        )
        // This is one of only two elements with a nullable serializer; endpoint at index 22 is the
        // other.
        addElement(
            name = "wakeUpStatus",
            isOptional = true
        )
        // Despite its name this element is an Int, both in childSerializers and in its
        // decodeIntElement call.
        addElement(
            name = "isNewGenerationDevice",
            isOptional = true
        )
        // This is a String element, separate from the Boolean isNeedResetAccount at index 20; the
        // two names are different keys.
        addElement(
            name = "needResetAccount",
            isOptional = true
        )
        addElement(
            name = "resetToken",
            isOptional = true
        )
        addElement(
            name = "isOldFw", isOptional = true
        )
        addElement(
            name = "isAdminInit",
            isOptional = true
        )
        addElement(
            name = "isOldDevice",
            isOptional = true
        )
        addElement(
            name = "isNeedResetAccount",
            isOptional = true
        )
        addElement(
            name = "curDevice",
            isOptional = true
        )
        // This is the only nested structure in the model, and EndPointModelSerializer reads its
        // contents.
        addElement(
            name = "endpoint",
            isOptional = true
        )
        addElement(
            name = "checked",
            isOptional = true
        )
    }

    /**
     * Index map: 0 to 10 String, 11 and 12 Int, 13 nullable Boolean, 14 Int, 15 and 16 String, 17
     * to 21 Boolean, 22 nullable EndPointModel, 23 Boolean. booleanSerializer is just a local
     * alias, and nullable wraps a serializer so that it also accepts null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val booleanSerializer = BooleanSerializer
        return arrayOf(
            StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer,
            StringSerializer, StringSerializer, StringSerializer, StringSerializer, IntSerializer, IntSerializer,
            booleanSerializer.nullable, IntSerializer, StringSerializer, StringSerializer, booleanSerializer, booleanSerializer,
            booleanSerializer, booleanSerializer, booleanSerializer, EndPointModelSerializer.nullable, booleanSerializer
        )
    }

    /**
     * Opens the structure, lets the model write all its elements through structEncoder, then
     * closes the structure after the write returns.
     */
    override fun serialize(encoder: Encoder, value: DeviceModel) {
        val structEncoder = encoder.beginStructure(
            descriptor
        )
        DeviceModel.`write$Self$app_release`(
            value, structEncoder, descriptor
        )
        structEncoder.endStructure(
            descriptor
        )
    }

    override fun deserialize(decoder: Decoder): DeviceModel {
        val structDecoder = decoder.beginStructure(
            descriptor
        )
        // Holds 24 bits, one per element; the highest is 8388608 = 1 shl 23, so it fits in an Int.
        // For example, input with only deviceId (index 2) and port (index 12) gives 4 or 4096 =
        // 4100.
        var mask = 0
        // Every local starts at null, zero or false, so missing elements reach the constructor
        // with these values and their bits clear.
        var deviceName: String? = null
        var deviceType: String? = null
        var deviceId: String? = null
        var deviceNickName: String? = null
        var ip: String? = null
        var mac: String? = null
        var sn: String? = null
        var uUid: String? = null
        var firmWareVersion: String? = null
        var alias: String? = null
        var domain: String? = null
        var status = 0
        var port = 0
        var wakeUpStatus: Boolean? = null
        var isNewGenerationDevice = 0
        var needResetAccount: String? = null
        var resetToken: String? = null
        var isOldFw = false
        var isAdminInit = false
        var isOldDevice = false
        var isNeedResetAccount = false
        var curDevice = false
        var endPointModel: EndPointModel? = null
        var checked = false
        var reading = true
        while (reading) {
            // Returns the index of the next element present, in decoder order, or -1 when done;
            // anything outside 0..23 throws UnknownFieldException.
            val item = structDecoder.decodeElementIndex(
                descriptor
            )
            when (item) {
                -1 -> reading = false
                0 -> {
                    // String elements are read as non-null strings, so these String? locals stay
                    // null only when their element is missing.
                    deviceName = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    // If an element repeats, the later value replaces the earlier one and the bit
                    // stays set.
                    mask = mask or 1
                }

                1 -> {
                    deviceType = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 2
                }

                2 -> {
                    deviceId = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 4
                }

                3 -> {
                    deviceNickName = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 8
                }

                4 -> {
                    ip = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 16
                }

                5 -> {
                    mac = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 32
                }

                6 -> {
                    sn = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 64
                }

                7 -> {
                    uUid = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 128
                }

                8 -> {
                    firmWareVersion = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 256
                }

                9 -> {
                    alias = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 512
                }

                10 -> {
                    domain = structDecoder.decodeStringElement(
                        descriptor,
                        item
                    )
                    mask = mask or 1024
                }

                11 -> {
                    status = structDecoder.decodeIntElement(descriptor, item)
                    mask = mask or 2048
                }

                12 -> {
                    port = structDecoder.decodeIntElement(descriptor, item)
                    mask = mask or 4096
                }

                13 -> {
                    // An explicit null in the input stores null here, which is the same as the
                    // starting value, so only bit 8192 shows that the element was present.
                    wakeUpStatus =
                        structDecoder.decodeNullableSerializableElement(descriptor, item, BooleanSerializer, wakeUpStatus)
                    mask = mask or 8192
                }

                14 -> {
                    isNewGenerationDevice = structDecoder.decodeIntElement(descriptor, item)
                    mask = mask or 16384
                }

                15 -> {
                    needResetAccount = structDecoder.decodeStringElement(
                        descriptor, item
                    )
                    mask = mask or 32768
                }

                16 -> {
                    resetToken = structDecoder.decodeStringElement(
                        descriptor, item
                    )
                    mask = mask or 65536
                }

                17 -> {
                    isOldFw = structDecoder.decodeBooleanElement(
                        descriptor, item
                    )
                    mask = mask or 131072
                }

                18 -> {
                    isAdminInit = structDecoder.decodeBooleanElement(descriptor, item)
                    mask = mask or 262144
                }

                19 -> {
                    isOldDevice = structDecoder.decodeBooleanElement(descriptor, item)
                    mask = mask or 524288
                }

                20 -> {
                    isNeedResetAccount = structDecoder.decodeBooleanElement(descriptor, item)
                    mask = mask or 1048576
                }

                21 -> {
                    curDevice = structDecoder.decodeBooleanElement(descriptor, item)
                    mask = mask or 2097152
                }

                22 -> {
                    // EndPointModelSerializer reads the nested structure, with the current
                    // endPointModel passed as previousValue. An explicit null leaves it null but
                    // still sets bit 4194304.
                    endPointModel = structDecoder.decodeNullableSerializableElement(
                        descriptor,
                        item,
                        EndPointModelSerializer,
                        endPointModel
                    )
                    mask = mask or 4194304
                }

                23 -> {
                    checked = structDecoder.decodeBooleanElement(descriptor, item)
                    mask = mask or 8388608
                }

                else -> throw UnknownFieldException(item)
            }
        }
        // Closes the structure only after -1 ends the loop, and before the object is built.
        structDecoder.endStructure(
            descriptor
        )
        // The arguments after the mask follow descriptor indices 0 to 23. Many neighbours share a
        // type, such as the Strings and Booleans, so swapping two of them would still compile but
        // put values in the wrong fields. The trailing null fills the last parameter.
        return DeviceModel(
            mask,
            deviceName,
            deviceType,
            deviceId,
            deviceNickName,
            ip,
            mac,
            sn,
            uUid,
            firmWareVersion,
            alias,
            domain,
            status,
            port,
            wakeUpStatus,
            isNewGenerationDevice,
            needResetAccount,
            resetToken,
            isOldFw,
            isAdminInit,
            isOldDevice,
            isNeedResetAccount,
            curDevice,
            endPointModel,
            checked,
            null
        )
    }
}
