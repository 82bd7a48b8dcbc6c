/*
 * Converts EfsStatusResult, an optional Int status and an optional String stored under the serial
 * name pwd_tip, to and from kotlinx.serialization formats. Writing goes through EfsStatusResult's
 * write$Self$app_release, placed between beginStructure and endStructure on the same descriptor.
 * Reading collects the values by index, marks each one found in a two-bit mask, and passes the
 * mask with both values to an EfsStatusResult constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.EfsStatusResult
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
import kotlinx.serialization.internal.StringSerializer

object EfsStatusResultSerializer: GeneratedSerializer<EfsStatusResult> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.EfsStatusResult", this, 2).apply {
      addElement("status", true)
      // The input key must be pwd_tip. The local variable and constructor argument are named
      // pwdTip, but only the serial name here is matched against the input.
      addElement("pwd_tip", true)
    }

  override fun serialize(encoder: Encoder, `value`: EfsStatusResult) {
    val messageWriter: CompositeEncoder = encoder.beginStructure(descriptor)
    EfsStatusResult.`write$Self$app_release`(value, messageWriter, descriptor)
    messageWriter.endStructure(descriptor)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    IntSerializer,
    StringSerializer,
  )

  override fun deserialize(decoder: Decoder): EfsStatusResult {
    // one bit per element that was present in the input
    var fieldMark: Int = 0
    val messageReader: CompositeDecoder = decoder.beginStructure(descriptor)
    // With no status in the input, status stays 0 and bit 0b1 stays clear. For example, input with
    // only pwd_tip yields the mask 0b10 (2) and status 0.
    var status: Int = 0
    var pwdTip: String? = null
    while (true) {
      when (val index = messageReader.decodeElementIndex(descriptor)) {
        -1 -> {
          messageReader.endStructure(descriptor)
          // Returning here is the only exit from the loop other than an exception. The structure
          // is closed before the object is built.
          return EfsStatusResult(fieldMark, status, pwdTip, null)
        }
        0 -> {
          status = messageReader.decodeIntElement(descriptor, 0)
          fieldMark = fieldMark or 0b1
        }
        1 -> {
          pwdTip = messageReader.decodeStringElement(descriptor, 1)
          fieldMark = fieldMark or 0b10
        }
        else -> throw UnknownFieldException(index)
      }
    }
  }
}
