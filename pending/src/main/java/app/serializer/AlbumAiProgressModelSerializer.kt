/*
 * Converts AlbumAiProgressModel to and from any kotlinx.serialization format as a structure of
 * seven optional elements. Encoding hands the value to the model's own write$Self, called between
 * beginStructure and endStructure. Decoding runs a loop that asks the decoder for the next element
 * index, decodes that element into a local and sets the matching bit in a mask. The descriptor's
 * element order, the childSerializers array and the branch numbers all share the same indices, so
 * they must be changed together. The file-level suppression lets this code reach write$Self and
 * the model constructor that takes the mask.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumAiProgressModel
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
public object AlbumAiProgressModelSerializer :
    GeneratedSerializer<AlbumAiProgressModel> {
    /**
     * An element's index is the position of its addElement call. Passing true marks every element
     * optional, so the input may leave out any of them.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumAiProgressModel", this, 7).apply {
            addElement("stage", true)
            addElement("status", true)
            addElement("downloaded", true)
            addElement("total", true)
            addElement("progress", true)
            addElement("err", true)
            addElement("isUpgrade", true)
        }

    /**
     * The descriptor looks up element types from this array by index, so entry n must serialize
     * element n. For example, err is index 5 and uses the String serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Int.serializer(),
            Int.serializer(),
            Long.serializer(),
            Long.serializer(),
            Int.serializer(),
            String.serializer(),
            Boolean.serializer(),

            )

    override fun serialize(encoder: Encoder, value: AlbumAiProgressModel) {
        val output = encoder.beginStructure(descriptor)
        AlbumAiProgressModel.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Elements may arrive in any order, and any of them may be missing. A missing element keeps
     * the default declared below, and its bit stays clear.
     */
    override fun deserialize(decoder: Decoder): AlbumAiProgressModel {
        val input = decoder.beginStructure(descriptor)
        // Element n sets bit 1 shl n. Reading only stage and total gives 1 or 8 = 9, and reading
        // all seven gives 127.
        var _fieldPreset = 0
        var _tag: Int
        var stage: Int = 0
        var status: Int = 0
        var downloaded: Long = 0
        var total: Long = 0
        var progress: Int = 0
        var err: String? = null
        var isUpgrade: Boolean = false
        loop@ do {
            // decodeElementIndex returns -1 once the structure has no more elements, which ends
            // the loop. Any index other than -1 and 0 to 6 reaches the else branch and throws
            // UnknownFieldException.
            _tag = input.decodeElementIndex(descriptor)
            when (_tag) {
                -1 -> break@loop
                0 -> {
                    stage = input.decodeIntElement(descriptor, 0)
                    _fieldPreset = _fieldPreset or 1
                }

                1 -> {
                    status = input.decodeIntElement(descriptor, 1)
                    _fieldPreset = _fieldPreset or 2
                }

                2 -> {
                    downloaded = input.decodeLongElement(descriptor, 2)
                    _fieldPreset = _fieldPreset or 4
                }

                3 -> {
                    total = input.decodeLongElement(descriptor, 3)
                    _fieldPreset = _fieldPreset or 8
                }

                4 -> {
                    progress = input.decodeIntElement(descriptor, 4)
                    _fieldPreset = _fieldPreset or 16
                }

                5 -> {
                    err = input.decodeStringElement(descriptor, 5)
                    _fieldPreset = _fieldPreset or 32
                }

                6 -> {
                    isUpgrade = input.decodeBooleanElement(descriptor, 6)
                    _fieldPreset = _fieldPreset or 64
                }


                else -> throw UnknownFieldException(_tag)
            }
        } while (true)
        // Closes the structure after the loop, so the parent decoder continues after this object.
        input.endStructure(descriptor)
        // _fieldPreset tells the constructor which elements were read
        return AlbumAiProgressModel(_fieldPreset, stage, status, downloaded, total, progress, err, isUpgrade, null)
    }
}
