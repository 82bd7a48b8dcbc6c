/*
 * Converts UserCapacityResult, a single required Long element named used_capacity, to and from
 * kotlinx.serialization formats. serialize wraps UserCapacityResult's write$Self$app_release in
 * beginStructure and endStructure. deserialize reads the Long if the decoder reports it, then
 * returns a UserCapacityResult built from a 0-or-1 mask and the value.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.UserCapacityResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object UserCapacityResultSerializer: GeneratedSerializer<UserCapacityResult> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.UserCapacityResult", this, 1).apply {
      // This is non-optional, yet nothing in the loop rejects its absence. Missing input gives a
      // mask of 0 and usedCapacity 0L.
      addElement("used_capacity", false)
    }

  override fun serialize(encoder: Encoder, `value`: UserCapacityResult) {
    val messageWriter: CompositeEncoder = encoder.beginStructure(descriptor)
    UserCapacityResult.`write$Self$app_release`(value, messageWriter, descriptor)
    messageWriter.endStructure(descriptor)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    LongSerializer,
  )

  override fun deserialize(decoder: Decoder): UserCapacityResult {
    // one bit per element that was present in the input
    var fieldMark: Int = 0
    val messageReader: CompositeDecoder = decoder.beginStructure(descriptor)
    // Defaulting to 0L means a reported capacity of 0 is told apart from a missing one only by the
    // mask.
    var usedCapacity: Long = 0L
    while (true) {
      when (val index = messageReader.decodeElementIndex(descriptor)) {
        -1 -> {
          messageReader.endStructure(descriptor)
          return UserCapacityResult(fieldMark, usedCapacity, null)
        }
        0 -> {
          usedCapacity = messageReader.decodeLongElement(descriptor, 0)
          // The single bit is assigned directly. Because this is the only element, a repeated
          // used_capacity key keeps the last value read, and the mask stays 1.
          fieldMark = 0b1
        }
        else -> throw UnknownFieldException(index)
      }
    }
  }
}
