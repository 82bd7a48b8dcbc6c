/*
 * Converts AlbumAiActionModel to and from any kotlinx.serialization format as a structure with
 * three string elements: key, title and describe. serialize opens a structure, lets the model's
 * `write$Self` write the fields into it, then closes it. deserialize reads elements in whatever
 * order the decoder reports them and marks each one in a bitmask. It then passes the mask, the
 * three values and a trailing null to the model's constructor. The file-level suppressions let
 * this object use the library's internal serializer types.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumAiActionModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AlbumAiActionModelSerializer : GeneratedSerializer<AlbumAiActionModel> {
    /**
     * The order of the addElement calls fixes each element's index: key is 0, title is 1 and
     * describe is 2. deserialize and childSerializers both depend on these indices, and the true
     * flag marks every element optional in the descriptor.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumAiActionModel", this, 3).apply {
            addElement("key", true)
            addElement("title", true)
            addElement("describe", true)
        }

    override fun serialize(
        encoder: Encoder,
        value: AlbumAiActionModel,
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        AlbumAiActionModel.`write$Self`(value, output, desc);
        output.endStructure(desc)
    }

    /**
     * Entries must match the descriptor indices one for one; none of the three string serializers
     * is wrapped in nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer,
            StringSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): AlbumAiActionModel {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var key: String? = null
        var title: String? = null
        var describe: String? = null
        var shouldContinue = true
        // one bit per element that was read
        var seen = 0
        // Any index other than -1 or 0..2 raises UnknownFieldException. For input carrying only
        // key and describe, the loop ends with seen = 0x1 or 0x4 = 0x5, and title stays null.
        while (shouldContinue) {
            val index = input.decodeElementIndex(desc)
            when(index) {
                -1 -> {
                    shouldContinue = false
                }
                0 -> {
                    key = input.decodeStringElement(desc, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    title = input.decodeStringElement(desc, 1)
                    seen = seen or 0x2
                }
                2 -> {
                    describe = input.decodeStringElement(desc, 2)
                    seen = seen or  0x4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)
        return AlbumAiActionModel(
            seen,
            key,
            title,
            describe,
            null
        )
    }



}
