/*
 * Converts MsgPageResult, whose only element is a required msgList of app.data.ServerMessageInfo,
 * to and from kotlinx.serialization formats. serialize delegates to MsgPageResult's
 * write$Self$app_release between beginStructure and endStructure. deserialize reads the list with
 * the serializer at index 0 of MsgPageResult's lazy $childSerializers. It then returns a
 * MsgPageResult with a mask that is 1 if the list was read and 0 if it was not.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.MsgPageResult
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

object MsgPageResultSerializer: GeneratedSerializer<MsgPageResult> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.MsgPageResult", this, 1).apply {
      // This is marked non-optional. Any check for its absence is left to whatever consumes the
      // mask; this loop performs none.
      addElement("msgList", false)
    }

  override fun serialize(encoder: Encoder, `value`: MsgPageResult) {
    val messageWriter: CompositeEncoder = encoder.beginStructure(descriptor)
    MsgPageResult.`write$Self$app_release`(value, messageWriter, descriptor)
    messageWriter.endStructure(descriptor)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    MsgPageResult.`$childSerializers`[0].value,
  )

  override fun deserialize(decoder: Decoder): MsgPageResult {
    // one bit per element that was present in the input
    var fieldMark: Int = 0
    val messageReader: CompositeDecoder = decoder.beginStructure(descriptor)
    val childSerializers = MsgPageResult.`$childSerializers`
    // msgList stays null, and the mask stays 0, when the input has no msgList element.
    var msgList: List<app.data.ServerMessageInfo>? = null
    while (true) {
      when (val index = messageReader.decodeElementIndex(descriptor)) {
        -1 -> {
          messageReader.endStructure(descriptor)
          return MsgPageResult(fieldMark, msgList, null)
        }
        0 -> {
          // The earlier list is passed in for merging, and the mask is then set to exactly 1. With
          // a single element, this matches what ORing the bit would give.
          msgList = messageReader.decodeSerializableElement(descriptor, 0, childSerializers[0].value,
              msgList) as List<app.data.ServerMessageInfo>?
          fieldMark = 0b1
        }
        else -> throw UnknownFieldException(index)
      }
    }
  }
}
