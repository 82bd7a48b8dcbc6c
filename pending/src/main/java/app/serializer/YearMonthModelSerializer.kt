// Refers to the serialization plugin's internal classes directly.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.YearMonthModel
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

/**
 * Serializer object for YearMonthModel with four optional elements: the Int values year, month and
 * count, and the String fileThumb.
 */
@OptIn(InternalSerializationApi::class)
object YearMonthModelSerializer : GeneratedSerializer<YearMonthModel> {
  /**
   * Element order defines the index and bit of each field: year is 0 and 0x1, month is 1 and 0x2,
   * count is 2 and 0x4, and fileThumb is 3 and 0x8.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.YearMonthModel", YearMonthModelSerializer, 4).also {
          it.addElement("year", true)
          it.addElement("month", true)
          it.addElement("count", true)
          it.addElement("fileThumb", true)
        }

  /**
   * This method brackets the structure; the bean's own write method emits the four elements.
   */
  override fun serialize(encoder: Encoder, value: YearMonthModel) {
    val desc = descriptor
    val output: CompositeEncoder = encoder.beginStructure(desc)
    YearMonthModel.`write$Self$app_release`(value, output, desc)
    output.endStructure(desc)
  }

  override fun childSerializers() = arrayOf<KSerializer<*>>(IntSerializer,IntSerializer,IntSerializer,StringSerializer)

  override fun deserialize(decoder: Decoder): YearMonthModel {
    val desc = descriptor
    val input: CompositeDecoder = decoder.beginStructure(desc)
    // Bit n is set once element n has been read.
    var seen = 0
    var year = 0
    var month = 0
    var count = 0
    var fileThumb: String? = null
    var reading = 1
    while (reading != 0) {
      // A result of -1 ends the loop, and any index other than 0 to 3 throws
      // UnknownFieldException.
      val index = input.decodeElementIndex(desc)
      when (index) {
        0 -> {
          year = input.decodeIntElement(desc, 0)
          seen = seen or 0x1
        }

        1 -> {
          // month is read as any Int, and no range check happens here.
          month = input.decodeIntElement(desc, 1)
          seen = seen or 0x2
        }

        2 -> {
          count = input.decodeIntElement(desc, 2)
          seen = seen or 0x4
        }

        3 -> {
          fileThumb = input.decodeStringElement(desc, 3)
          seen = seen or 0x8
        }

        -1 -> reading = 0
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(desc)
    // For example, an input with year and month present but count and fileThumb absent gives seen
    // 0x3, count 0 and fileThumb null.
    return YearMonthModel(seen, year, month, count, fileThumb, null)
  }
}
