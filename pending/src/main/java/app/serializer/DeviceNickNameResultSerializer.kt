/*
 * Converts DeviceNickNameResult, an object with one optional String element named deviceNickName,
 * to and from kotlinx.serialization formats. serialize wraps DeviceNickNameResult's
 * write$Self$app_release in a begin and end structure. deserialize reads until the decoder returns
 * -1, then builds the result from the mask and the decoded name.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.DeviceNickNameResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object DeviceNickNameResultSerializer: GeneratedSerializer<DeviceNickNameResult> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.DeviceNickNameResult", this, 1).apply {
      addElement("deviceNickName", true)
    }

  override fun serialize(encoder: Encoder, `value`: DeviceNickNameResult) {
    val messageWriter: CompositeEncoder = encoder.beginStructure(descriptor)
    DeviceNickNameResult.`write$Self$app_release`(value, messageWriter, descriptor)
    messageWriter.endStructure(descriptor)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
  )

  override fun deserialize(decoder: Decoder): DeviceNickNameResult {
    // one bit per element that was present in the input
    var fieldMark: Int = 0
    val messageReader: CompositeDecoder = decoder.beginStructure(descriptor)
    // This stays null when the input has no deviceNickName, for example an empty object, which
    // also leaves the mask at 0.
    var deviceNickName: String? = null
    while (true) {
      when (val index = messageReader.decodeElementIndex(descriptor)) {
        -1 -> {
          messageReader.endStructure(descriptor)
          // The mask here is either 0 or 1, depending only on whether the single element was read.
          return DeviceNickNameResult(fieldMark, deviceNickName, null)
        }
        0 -> {
          deviceNickName = messageReader.decodeStringElement(descriptor, 0)
          // The bit is assigned instead of ORed in. With one element, the only possible bit is
          // 0b1, so repeating the key still gives a mask of 1.
          fieldMark = 0b1
        }
        else -> throw UnknownFieldException(index)
      }
    }
  }
}
