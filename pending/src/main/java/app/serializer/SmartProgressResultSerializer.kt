/*
 * Converts SmartProgressResult, three optional Int elements (status, progress and remaining), to
 * and from kotlinx.serialization formats. serialize relies on SmartProgressResult's
 * write$Self$app_release, called between beginStructure and endStructure. deserialize loops over
 * decoder indices until -1, keeping each Int and ORing one bit per index into a mask. It then
 * passes the mask and the three Ints to a SmartProgressResult constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.SmartProgressResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object SmartProgressResultSerializer: GeneratedSerializer<SmartProgressResult> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.SmartProgressResult", this, 3).apply {
      addElement("status", true)
      addElement("progress", true)
      addElement("remaining", true)
    }

  override fun serialize(encoder: Encoder, `value`: SmartProgressResult) {
    val messageWriter: CompositeEncoder = encoder.beginStructure(descriptor)
    SmartProgressResult.`write$Self$app_release`(value, messageWriter, descriptor)
    messageWriter.endStructure(descriptor)
  }

  /**
   * These three entries follow descriptor indices 0, 1 and 2. No field needs a serializer taken
   * from SmartProgressResult itself.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    IntSerializer,
    IntSerializer,
    IntSerializer,
  )

  override fun deserialize(decoder: Decoder): SmartProgressResult {
    // one bit per element that was present in the input
    var fieldMark: Int = 0
    val messageReader: CompositeDecoder = decoder.beginStructure(descriptor)
    // Each Int defaults to 0. A missing element and an explicit 0 differ only in the mask bit.
    var status: Int = 0
    var progress: Int = 0
    var remaining: Int = 0
    while (true) {
      when (val index = messageReader.decodeElementIndex(descriptor)) {
        -1 -> {
          messageReader.endStructure(descriptor)
          return SmartProgressResult(fieldMark, status, progress, remaining, null)
        }
        0 -> {
          status = messageReader.decodeIntElement(descriptor, 0)
          fieldMark = fieldMark or 0b1
        }
        1 -> {
          progress = messageReader.decodeIntElement(descriptor, 1)
          fieldMark = fieldMark or 0b10
        }
        2 -> {
          remaining = messageReader.decodeIntElement(descriptor, 2)
          // For example, input with status and remaining but no progress yields the mask 0b1 or
          // 0b100 = 0b101 (5), and progress stays 0.
          fieldMark = fieldMark or 0b100
        }
        else -> throw UnknownFieldException(index)
      }
    }
  }
}
