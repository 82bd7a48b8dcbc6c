/*
 * Converts SdBackupTaskModel to and from kotlinx.serialization formats as a structure of sixteen
 * elements that mixes ints, longs, a float, strings and booleans. The descriptor fixes each
 * element's name and index, and childSerializers lists the serializers in the same order.
 * serialize hands the writing of the elements to the model's `write$Self`, and deserialize reads
 * the elements in whatever order the decoder reports them. Each decoded element sets bit n of a
 * mask, and the mask plus all sixteen values go to the model constructor. Because each index
 * appears in the descriptor, the serializer list, the decode calls and the constructor arguments,
 * all four must change together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.SdBackupTaskModel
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

/**
 * Opting into InternalSerializationApi allows this object to implement GeneratedSerializer and to
 * use the descriptor class.
 */
@OptIn(InternalSerializationApi::class)
object SdBackupTaskModelSerializer : GeneratedSerializer<SdBackupTaskModel> {

    /**
     * 16 must equal the number of addElement calls. The mask uses bits 0 to 15, so it fits within
     * an Int.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.SdBackupTaskModel", this, 16).apply {
            addElement("id", true)
            addElement("status", true)
            addElement("sourcePath", true)
            addElement("destRoot", true)
            addElement("totalFiles", true)
            addElement("totalFolders", true)
            addElement("completed", true)
            addElement("size", true)
            addElement("progress", true)
            addElement("speed", true)
            addElement("failCode", true)
            addElement("failReason", true)
            addElement("createAt", true)
            addElement("updateAt", true)
            addElement("edit", true)
            addElement("checked", true)
        }

    /**
     * Each entry's type must match its decode call: size, progress, createAt and updateAt are
     * Long, speed is Float, edit and checked are Boolean, and the rest are Int or String.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Int.serializer(),
            Int.serializer(),
            String.serializer(),
            String.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Long.serializer(),
            Long.serializer(),
            Float.serializer(),
            Int.serializer(),
            String.serializer(),
            Long.serializer(),
            Long.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
        )
    }

    override fun serialize(encoder: Encoder, value: SdBackupTaskModel) {
        // beginStructure and endStructure enclose everything that `write$Self` writes.
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        SdBackupTaskModel.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SdBackupTaskModel {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)

        // Bit n of seenMask marks element n as decoded
        var seenMask = 0
        // The numeric and boolean locals start at 0, 0L, 0f or false and keep that value when
        // their element is absent. Only the mask shows which ones were decoded.
        var id: Int = 0;
        var status: Int = 0;
        var sourcePath: String? = null
        var destRoot: String? = null
        var totalFiles: Int = 0;
        var totalFolders: Int = 0;
        var completed: Int = 0;
        var size: Long = 0L;
        var progress: Long = 0L;
        var speed: Float = 0f;
        var failCode: Int = 0;
        var failReason: String? = null
        var createAt: Long = 0L
        var updateAt: Long = 0L
        var edit: Boolean = false
        var checked: Boolean = false

        var lookLoop = true

        while (lookLoop) {
            // The loop runs until -1. Each index from 0 to 15 is decoded with the type-specific
            // method for its element, and any other index throws UnknownFieldException.
            val eT = input.decodeElementIndex(descriptor)
            when (eT) {
                -1 -> {
                    lookLoop = false
                }


                0 -> {
                    id = input.decodeIntElement(descriptor, 0)
                    seenMask = seenMask or (0x1)
                }

                1 -> {
                    status = input.decodeIntElement(descriptor, 1)
                    seenMask = seenMask or (0x1 shl 1)
                }

                2 -> {
                    sourcePath = input.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or (0x1 shl 2)
                }

                3 -> {
                    destRoot = input.decodeStringElement(descriptor, 3)
                    seenMask = seenMask or (0x1 shl 3)
                }

                4 -> {
                    totalFiles = input.decodeIntElement(descriptor, 4)
                    seenMask = seenMask or (0x1 shl 4)
                }

                5 -> {
                    totalFolders = input.decodeIntElement(descriptor, 5)
                    seenMask = seenMask or (0x1 shl 5)
                }

                6 -> {
                    completed = input.decodeIntElement(descriptor, 6)
                    seenMask = seenMask or (0x1 shl 6)
                }

                7 -> {
                    // Element 7 is read as a Long, so sizes beyond the Int range decode without
                    // overflow.
                    size = input.decodeLongElement(descriptor, 7)
                    seenMask = seenMask or (0x1 shl 7)
                }

                8 -> {
                    // Here progress is a Long, not an Int as in OtaProgressModel, so it must stay
                    // decodeLongElement to match childSerializers.
                    progress = input.decodeLongElement(descriptor, 8)
                    seenMask = seenMask or (0x1 shl 8)
                }

                9 -> {
                    // speed is the only Float element, and it matches Float.serializer() at entry
                    // 9.
                    speed = input.decodeFloatElement(descriptor, 9)
                    seenMask = seenMask or (0x1 shl 9)
                }

                10 -> {
                    failCode = input.decodeIntElement(descriptor, 10)
                    seenMask = seenMask or (0x1 shl 10)
                }

                11 -> {
                    failReason = input.decodeStringElement(descriptor, 11)
                    seenMask = seenMask or (0x1 shl 11)
                }

                12 -> {
                    // createAt and updateAt, at indices 12 and 13, are both read as Long.
                    createAt = input.decodeLongElement(descriptor, 12)
                    seenMask = seenMask or (0x1 shl 12)
                }

                13 -> {
                    updateAt = input.decodeLongElement(descriptor, 13)
                    seenMask = seenMask or (0x1 shl 13)
                }

                14 -> {
                    edit = input.decodeBooleanElement(descriptor, 14)
                    seenMask = seenMask or (0x1 shl 14)
                }

                15 -> {
                    checked = input.decodeBooleanElement(descriptor, 15)
                    // Bit 15 is the highest bit used: 0x1 shl 15 = 0x8000 = 32768.
                    seenMask = seenMask or (0x1 shl 15)
                }

                else -> throw UnknownFieldException(eT)
            }
        }
        // This is reached only through -1, because an unknown index throws first.
        input.endStructure(descriptor)

        // The arguments follow descriptor indices 0 to 15, after the mask. Example: id, status and
        // failReason alone give seenMask 0x1 or 0x2 or 0x800 = 2051. All sixteen give 0xFFFF =
        // 65535.
        return SdBackupTaskModel(
            seenMask,
            id,
            status,
            sourcePath,
            destRoot,
            totalFiles,
            totalFolders,
            completed,
            size,
            progress,
            speed,
            failCode,
            failReason,
            createAt,
            updateAt,
            edit,
            checked,
            null,
        )
    }
}
