/*
 * Converts TagModel to and from kotlinx.serialization formats using eight optional elements with
 * snake_case serial names. These are a String, a Long, an Int and five Booleans. serialize routes
 * the field writes through TagModel's write$Self$app_release, between the structure calls.
 * deserialize reads the elements in any order, stores each in a local variable, and ORs a
 * per-index bit into an eight-bit mask. It then constructs TagModel from the mask and all eight
 * values.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.TagModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object TagModelSerializer: GeneratedSerializer<TagModel> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.TagModel", this, 8).apply {
      // Input keys must use these snake_case names, such as tag_name and use_time. The locals
      // below use camelCase, but only the names registered here are matched.
      addElement("tag_name", true)
      addElement("use_time", true)
      addElement("tag_file_amount", true)
      addElement("whole", true)
      addElement("top", true)
      addElement("bottom", true)
      addElement("edit", true)
      addElement("checked", true)
    }

  override fun serialize(encoder: Encoder, `value`: TagModel) {
    val messageWriter: CompositeEncoder = encoder.beginStructure(descriptor)
    TagModel.`write$Self$app_release`(value, messageWriter, descriptor)
    messageWriter.endStructure(descriptor)
  }

  /**
   * The order must match the descriptor: the String, then the Long for use_time, then the Int,
   * then five Booleans. A mismatch would decode a value with the wrong type.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    LongSerializer,
    IntSerializer,
    BooleanSerializer,
    BooleanSerializer,
    BooleanSerializer,
    BooleanSerializer,
    BooleanSerializer,
  )

  override fun deserialize(decoder: Decoder): TagModel {
    // one bit per element that was present in the input
    var fieldMark: Int = 0
    val messageReader: CompositeDecoder = decoder.beginStructure(descriptor)
    var tagName: String? = null
    // useTime is the only Long here and is read with decodeLongElement. It defaults to 0L when
    // absent.
    var useTime: Long = 0L
    var tagFileAmount: Int = 0
    var whole: Boolean = false
    var top: Boolean = false
    var bottom: Boolean = false
    var edit: Boolean = false
    var checked: Boolean = false
    while (true) {
      when (val index = messageReader.decodeElementIndex(descriptor)) {
        -1 -> {
          // If all eight elements are present, the mask is 0b11111111 (255).
          messageReader.endStructure(descriptor)
          return TagModel(fieldMark, tagName, useTime, tagFileAmount, whole, top, bottom, edit,
              checked, null)
        }
        0 -> {
          tagName = messageReader.decodeStringElement(descriptor, 0)
          fieldMark = fieldMark or 0b1
        }
        1 -> {
          useTime = messageReader.decodeLongElement(descriptor, 1)
          fieldMark = fieldMark or 0b10
        }
        2 -> {
          tagFileAmount = messageReader.decodeIntElement(descriptor, 2)
          fieldMark = fieldMark or 0b100
        }
        3 -> {
          whole = messageReader.decodeBooleanElement(descriptor, 3)
          fieldMark = fieldMark or 0b1000
        }
        4 -> {
          top = messageReader.decodeBooleanElement(descriptor, 4)
          fieldMark = fieldMark or 0b10000
        }
        5 -> {
          bottom = messageReader.decodeBooleanElement(descriptor, 5)
          fieldMark = fieldMark or 0b100000
        }
        6 -> {
          edit = messageReader.decodeBooleanElement(descriptor, 6)
          fieldMark = fieldMark or 0b1000000
        }
        7 -> {
          // This sets bit 0b10000000 (128). For example, input with only tag_name and checked
          // gives 0b1 or 0b10000000 = 0b10000001 (129), with the remaining Booleans false.
          checked = messageReader.decodeBooleanElement(descriptor, 7)
          fieldMark = fieldMark or 0b10000000
        }
        else -> throw UnknownFieldException(index)
      }
    }
  }
}
