/*
 * Converts HumanListResult, an optional Int total and a non-optional list of HumanItem, to and
 * from kotlinx.serialization formats. serialize delegates the field writes to HumanListResult's
 * write$Self$app_release between the structure calls. deserialize takes the list serializer from
 * HumanListResult's shared lazy $childSerializers array, so it uses the same serializer that
 * childSerializers reports. It builds the result from a two-bit presence mask and the decoded
 * values.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.HumanListResult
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

object HumanListResultSerializer: GeneratedSerializer<HumanListResult> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.HumanListResult", this, 2).apply {
      addElement("total", true)
      // The list is marked non-optional, but the loop itself never checks for it. If list is
      // missing, the mask reaches the constructor with bit 0b10 clear and list null.
      addElement("list", false)
    }

  override fun serialize(encoder: Encoder, `value`: HumanListResult) {
    val messageWriter: CompositeEncoder = encoder.beginStructure(descriptor)
    HumanListResult.`write$Self$app_release`(value, messageWriter, descriptor)
    messageWriter.endStructure(descriptor)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    IntSerializer,
    HumanListResult.`$childSerializers`[1].value,
  )

  override fun deserialize(decoder: Decoder): HumanListResult {
    // one bit per element that was present in the input
    var fieldMark: Int = 0
    val messageReader: CompositeDecoder = decoder.beginStructure(descriptor)
    val childSerializers = HumanListResult.`$childSerializers`
    var total: Int = 0
    var list: List<com.dalmerix.cloud.bean.HumanItem>? = null
    while (true) {
      when (val index = messageReader.decodeElementIndex(descriptor)) {
        -1 -> {
          messageReader.endStructure(descriptor)
          return HumanListResult(fieldMark, total, list, null)
        }
        0 -> {
          total = messageReader.decodeIntElement(descriptor, 0)
          fieldMark = fieldMark or 0b1
        }
        1 -> {
          // The list decoded so far is passed as the previous value, so a decoder may merge into
          // it. Input with only total gives the mask 0b1.
          list = messageReader.decodeSerializableElement(descriptor, 1, childSerializers[1].value, list) as
              List<com.dalmerix.cloud.bean.HumanItem>?
          fieldMark = fieldMark or 0b10
        }
        else -> throw UnknownFieldException(index)
      }
    }
  }
}
