// Refers to the serialization plugin's internal classes directly.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.MessageModel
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer object for MessageModel with ten optional elements, whose wire names match the
 * model's argument names one to one.
 */
@OptIn(InternalSerializationApi::class)
object MessageModelSerializer : GeneratedSerializer<MessageModel> {
  /**
   * The order of these calls fixes each element's index, which childSerializers, the when branches
   * and the seen bits all follow, so they must be changed together.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.MessageModel", MessageModelSerializer, 10).also {
          it.addElement("msgType", true)
          it.addElement("msgSrc", true)
          it.addElement("msgBody", true)
          it.addElement("isRead", true)
          it.addElement("createTime", true)
          it.addElement("msgId", true)
          it.addElement("msgTitle", true)
          it.addElement("isIgnore", true)
          it.addElement("ext", true)
          it.addElement("repair", true)
        }

  /**
   * This method only brackets the structure; the bean's write method fills it in using the same
   * descriptor.
   */
  override fun serialize(encoder: Encoder, value: MessageModel) {
    val desc = descriptor
    val output: CompositeEncoder = encoder.beginStructure(desc)
    MessageModel.`write$Self$app_release`(value, output, desc)
    output.endStructure(desc)
  }

  /**
   * By index: Int for msgType; Boolean for isRead, isIgnore and repair; String for the other six,
   * including createTime.
   */
  override fun childSerializers() = arrayOf<KSerializer<*>>(IntSerializer,StringSerializer,StringSerializer,BooleanSerializer,StringSerializer,StringSerializer,StringSerializer,BooleanSerializer,StringSerializer,BooleanSerializer)

  override fun deserialize(decoder: Decoder): MessageModel {
    val desc = descriptor
    val input: CompositeDecoder = decoder.beginStructure(desc)
    // Bit n is set once element n has been read.
    var seen = 0
    // These starting values are what the constructor receives for elements that are absent from
    // the input.
    var msgType = 0
    var msgSrc: String? = null
    var msgBody: String? = null
    var isRead = false
    var createTime: String? = null
    var msgId: String? = null
    var msgTitle: String? = null
    var isIgnore = false
    var ext: String? = null
    var repair = false
    var reading = 1
    // The loop runs until decodeElementIndex returns -1; elements can come in any order, and an
    // index outside 0 to 9 throws UnknownFieldException.
    while (reading != 0) {
      val index = input.decodeElementIndex(desc)
      when (index) {
        0 -> {
          msgType = input.decodeIntElement(desc, 0)
          seen = seen or 0x1
        }

        1 -> {
          msgSrc = input.decodeStringElement(desc, 1)
          seen = seen or 0x2
        }

        2 -> {
          msgBody = input.decodeStringElement(desc, 2)
          seen = seen or 0x4
        }

        3 -> {
          isRead = input.decodeBooleanElement(desc, 3)
          seen = seen or 0x8
        }

        4 -> {
          // createTime is read as a plain string with no parsing, so its format is whatever the
          // input holds.
          createTime = input.decodeStringElement(desc, 4)
          seen = seen or 0x10
        }

        5 -> {
          msgId = input.decodeStringElement(desc, 5)
          seen = seen or 0x20
        }

        6 -> {
          msgTitle = input.decodeStringElement(desc, 6)
          seen = seen or 0x40
        }

        7 -> {
          isIgnore = input.decodeBooleanElement(desc, 7)
          seen = seen or 0x80
        }

        8 -> {
          ext = input.decodeStringElement(desc, 8)
          seen = seen or 0x100
        }

        9 -> {
          repair = input.decodeBooleanElement(desc, 9)
          // Bit 0x200 is 1 shl 9, the last element, so an input that holds all ten elements sets
          // seen to 0x3FF.
          seen = seen or 0x200
        }

        -1 -> reading = 0
        else -> throw UnknownFieldException(index)
      }
    }
    // The structure is ended before the model is built so the format can consume the rest of the
    // object.
    input.endStructure(desc)
    // For example, an input that holds msgId and isRead gives seen 0x20 or 0x8, which is 0x28,
    // with msgType 0, isIgnore and repair false, and the other strings null.
    return MessageModel(
      seen,
      msgType,
      msgSrc,
      msgBody,
      isRead,
      createTime,
      msgId,
      msgTitle,
      isIgnore,
      ext,
      repair,
      null)
  }
}
