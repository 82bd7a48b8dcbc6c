/*
 * Converts DeviceUsersResult, a structure whose one required element users is a list, to and from
 * a kotlinx.serialization format. The list serializer is not named here. Both childSerializers()
 * and deserialize take it from slot 0 of the model's $childSerializers array, so the list element
 * type is defined by the model. Decoding tracks whether users arrived in a one-bit mask passed to
 * the model's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.DeviceUsersResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object DeviceUsersResultSerializer : GeneratedSerializer<DeviceUsersResult> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.DeviceUsersResult",
            DeviceUsersResultSerializer, 1).apply {
        // false marks users required in the descriptor.
        addElement("users", false)
    }

    override fun serialize(encoder: Encoder, value: DeviceUsersResult) = encoder.beginStructure(descriptor).run {
        DeviceUsersResult.`write$Self`(value, this, descriptor)
        endStructure(descriptor)
    }

    /**
     * Reading .value of slot 0 gives the same list serializer that deserialize uses, keeping the
     * descriptor and decoding in agreement.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(DeviceUsersResult.`$childSerializers`[0].value)

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): DeviceUsersResult {
        // Fetched once before decoding so that every users read uses this same serializer
        // instance.
        val childSerializers = DeviceUsersResult.`$childSerializers`
        val sd = decoder.beginStructure(descriptor)
        // bit i is set once element i has been read
        var seen = 0
        // element type is fixed by the child serializer
        var r_users: List<Nothing>? = null
        loop@ while (true) {
            // -1 ends the loop. Every other index except 0 throws UnknownFieldException.
            val index = sd.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { break@loop }
                // The unchecked cast assumes slot 0 yields a List. A repeated users key passes the
                // list read so far as the previous value and keeps bit 1 set.
                0 -> { r_users = sd.decodeSerializableElement(descriptor, 0, childSerializers[0].value, r_users) as List<Nothing>?; seen = seen or 1 }
                else -> throw UnknownFieldException(index)
            }
        }
        sd.endStructure(descriptor)
        // If users never appeared, this passes seen = 0 and a null list.
        return DeviceUsersResult(seen, r_users, null)
    }
}
