/*
 * Encodes and decodes NewSpaceResult, a structure of four elements under the serial names user,
 * public, external and disk. user and disk use SpaceModelSerializer from this package, and disk is
 * nullable. The two lists take their serializers from the model's `$childSerializers` at indices 1
 * and 2. serialize delegates to the model's `write$Self` inside a single structure. deserialize
 * collects the four values and a bitmask and passes them, followed by null, to the model's
 * constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.NewSpaceResult
import com.dalmerix.cloud.bean.SpaceModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object NewSpaceResultSerializer : GeneratedSerializer<NewSpaceResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.NewSpaceResult", this, 4).apply {
            // Only user is marked non-optional. The serial names public and external are read into
            // the locals publicSpaces and externalSpaces.
            addElement("user", false)
            addElement("public", true)
            addElement("external", true)
            addElement("disk", true)
        }

    override fun serialize(
        encoder: Encoder,
        value: NewSpaceResult,
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)

        NewSpaceResult.`write$Self`(value, output, desc);
        output.endStructure(desc)
    }

    /**
     * Order matches the descriptor. Only disk is wrapped in nullable, which is consistent with
     * decodeNullableSerializableElement at index 3.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val dSer = NewSpaceResult.`$childSerializers`
        return arrayOf<KSerializer<*>>(
            SpaceModelSerializer,
            dSer[1].value,
            dSer[2].value,
            SpaceModelSerializer.nullable,
        )
    }

    override fun deserialize(decoder: Decoder): NewSpaceResult {
        val desc = descriptor
        val input = decoder.beginStructure(desc)

        val dSer = NewSpaceResult.`$childSerializers`
        var user: SpaceModel? = null
        var publicSpaces: List<*>? = null
        var externalSpaces: List<*>? = null
        var disk: SpaceModel? = null
        var shouldContinue = true
        // one bit per element that was read
        var seen = 0
        // Each element is decoded with the current local as the previous value. Any index outside
        // 0..3, other than -1, raises UnknownFieldException.
        while (shouldContinue) {
            val index = input.decodeElementIndex(desc)
            when(index) {
                -1 -> {
                    shouldContinue = false
                }
                0 -> {
                    // Uses the non-nullable SpaceModelSerializer, so user is decoded as a
                    // SpaceModel value and not as an explicit null.
                    user = input.decodeSerializableElement(desc, 0, SpaceModelSerializer, user)
                    seen = seen or 0x1
                }
                1 -> {
                    publicSpaces = input.decodeSerializableElement(desc, 1, dSer[1].value, publicSpaces) as List<*>
                    seen = seen or 0x2
                }
                2 -> {
                    externalSpaces = input.decodeSerializableElement(desc, 2, dSer[2].value, externalSpaces) as List<*>
                    seen = seen or 0x4
                }
                3 -> {
                    // Because disk is nullable, an explicit null leaves disk null but still sets
                    // bit 0x8. Input with only user and disk gives seen = 0x1 or 0x8 = 0x9.
                    disk = input.decodeNullableSerializableElement(desc, 3, SpaceModelSerializer, disk)
                    seen = seen or 0x8
                }
                else -> throw UnknownFieldException(index)
            }

        }
        input.endStructure(desc)
        return NewSpaceResult(
            seen,
            user,
            publicSpaces,
            externalSpaces,
            disk,
            null
        )
    }
}
