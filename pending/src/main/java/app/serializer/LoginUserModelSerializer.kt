/*
 * Converts LoginUserModel to and from kotlinx.serialization formats as a structure of three
 * elements: username, nickname and is_admin. The descriptor fixes their indices from 0 to 2, and
 * childSerializers supplies matching serializers in that order. serialize leaves the writing of
 * the elements to the model's `write$Self`. deserialize accepts the elements in any order, keeps a
 * bitmask of which ones arrived, and passes the mask to the constructor along with the values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.LoginUserModel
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

@OptIn(InternalSerializationApi::class)
object LoginUserModelSerializer : GeneratedSerializer<LoginUserModel> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.LoginUserModel", this, 3).apply {
            // These strings are the keys the format reads and writes. The names of the locals in
            // deserialize do not affect them.
            addElement("username", true)
            addElement("nickname", true)
            addElement("is_admin", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The order here must be string, string, boolean, matching indices 0, 1 and 2 in the
        // descriptor and in the decode calls.
        return arrayOf(String.serializer(), String.serializer(), Boolean.serializer())
    }

    override fun serialize(encoder: Encoder, value: LoginUserModel) {
        // `write$Self` runs between beginStructure and endStructure, so the three elements are
        // written inside one object.
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        LoginUserModel.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LoginUserModel {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)

        // Bit n of seenMask marks element n as decoded
        var seenMask = 0
        var userName: String? = null
        var nickName: String? = null
        // isAdmin starts as false, so an absent is_admin and an explicit false look the same
        // except for bit 2 of seenMask.
        var isAdmin: Boolean = false
        var lookLoop = true

        while (lookLoop) {
            // Elements may come in any order, and each index sets its own bit. -1 stops the loop,
            // and any index above 2 throws UnknownFieldException.
            val eT = input.decodeElementIndex(descriptor)
            when (eT) {
                -1 -> {
                    lookLoop = false
                }

                0 -> {
                    userName = input.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or (0x1)
                }

                1 -> {
                    nickName = input.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or (0x1 shl 1)
                }

                2 -> {
                    isAdmin = input.decodeBooleanElement(descriptor, 2)
                    seenMask = seenMask or (0x1 shl 2)
                }

                else -> throw UnknownFieldException(eT)
            }
        }
        // This must run after the loop, to pair with the beginStructure call above. An unknown
        // index throws before this point is reached.
        input.endStructure(descriptor)

        // Example: if only is_admin is sent, as true, seenMask is 4, userName and nickName are
        // null, and isAdmin is true.
        return LoginUserModel(
            seenMask, userName, nickName, isAdmin, null
        )
    }
}
