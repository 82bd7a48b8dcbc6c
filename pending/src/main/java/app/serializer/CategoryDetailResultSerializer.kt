/*
 * Converts CategoryDetailResult to and from kotlinx.serialization formats through a seven-element
 * descriptor: six Int counts and one String, favoriteCoverUrl, all marked optional. serialize
 * brackets a call to CategoryDetailResult's write$Self$app_release with beginStructure and
 * endStructure. deserialize loops over decoder-reported indices, stores each value into a local
 * variable, and ORs that index's bit into a mask. When the decoder signals the end, the mask and
 * all values go to a CategoryDetailResult constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.CategoryDetailResult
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

object CategoryDetailResultSerializer: GeneratedSerializer<CategoryDetailResult> {
  /**
   * Element indices 0 to 6 fixed here are the ones the when branches and childSerializers must
   * follow. Reordering any list alone would send values to the wrong fields.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.CategoryDetailResult", this, 7).apply {
      addElement("favoriteCount", true)
      addElement("favoriteCoverUrl", true)
      addElement("livePhotoCount", true)
      addElement("rawCount", true)
      addElement("recentCount", true)
      addElement("tagCount", true)
      addElement("videoCount", true)
    }

  override fun serialize(encoder: Encoder, `value`: CategoryDetailResult) {
    val messageWriter: CompositeEncoder = encoder.beginStructure(descriptor)
    CategoryDetailResult.`write$Self$app_release`(value, messageWriter, descriptor)
    messageWriter.endStructure(descriptor)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    IntSerializer,
    StringSerializer,
    IntSerializer,
    IntSerializer,
    IntSerializer,
    IntSerializer,
    IntSerializer,
  )

  override fun deserialize(decoder: Decoder): CategoryDetailResult {
    // one bit per element that was present in the input
    var fieldMark: Int = 0
    val messageReader: CompositeDecoder = decoder.beginStructure(descriptor)
    var favoriteCount: Int = 0
    // Only the String defaults to null. Every Int count defaults to 0, so a missing count and a
    // count of zero look the same except in the mask.
    var favoriteCoverUrl: String? = null
    var livePhotoCount: Int = 0
    var rawCount: Int = 0
    var recentCount: Int = 0
    var tagCount: Int = 0
    var videoCount: Int = 0
    while (true) {
      // A return of -1 ends the structure and builds the result. Any index other than 0 to 6
      // throws UnknownFieldException instead of being skipped.
      when (val index = messageReader.decodeElementIndex(descriptor)) {
        -1 -> {
          messageReader.endStructure(descriptor)
          return CategoryDetailResult(fieldMark, favoriteCount, favoriteCoverUrl, livePhotoCount,
              rawCount, recentCount, tagCount, videoCount, null)
        }
        0 -> {
          favoriteCount = messageReader.decodeIntElement(descriptor, 0)
          fieldMark = fieldMark or 0b1
        }
        1 -> {
          favoriteCoverUrl = messageReader.decodeStringElement(descriptor, 1)
          fieldMark = fieldMark or 0b10
        }
        2 -> {
          livePhotoCount = messageReader.decodeIntElement(descriptor, 2)
          fieldMark = fieldMark or 0b100
        }
        3 -> {
          rawCount = messageReader.decodeIntElement(descriptor, 3)
          fieldMark = fieldMark or 0b1000
        }
        4 -> {
          recentCount = messageReader.decodeIntElement(descriptor, 4)
          fieldMark = fieldMark or 0b10000
        }
        5 -> {
          tagCount = messageReader.decodeIntElement(descriptor, 5)
          fieldMark = fieldMark or 0b100000
        }
        6 -> {
          // This sets the highest bit, 0b1000000 (64). For example, input holding only
          // favoriteCount and videoCount yields the mask 0b1 or 0b1000000 = 65, and the other five
          // fields keep their defaults.
          videoCount = messageReader.decodeIntElement(descriptor, 6)
          fieldMark = fieldMark or 0b1000000
        }
        else -> throw UnknownFieldException(index)
      }
    }
  }
}
