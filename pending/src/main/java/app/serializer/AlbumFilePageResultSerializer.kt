/*
 * Converts AlbumFilePageResult to and from any kotlinx.serialization format using a six-element
 * descriptor: three Int values, two Booleans, and a map from String keys to lists of
 * MediaFileInfo. serialize opens a structure, hands the field writes to AlbumFilePageResult's
 * write$Self$app_release, and then closes the structure. deserialize reads elements in whatever
 * order the decoder reports them and records each one in a bit mask. It then passes that mask and
 * the values to an AlbumFilePageResult constructor. The descriptor, childSerializers and the when
 * branches share one index order, so a field added or moved must change in all three.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AlbumFilePageResult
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

object AlbumFilePageResultSerializer: GeneratedSerializer<AlbumFilePageResult> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AlbumFilePageResult", this, 6).apply {
      addElement("prevCursor", true)
      addElement("nextCursor", true)
      addElement("pageSize", true)
      addElement("hasPrev", true)
      addElement("hasNext", true)
      // This element is marked non-optional, unlike the five before it. The loop below does not
      // check that it arrived; it only leaves bit 0b100000 clear in the mask it hands to the
      // constructor.
      addElement("list", false)
    }

  override fun serialize(encoder: Encoder, `value`: AlbumFilePageResult) {
    val messageWriter: CompositeEncoder = encoder.beginStructure(descriptor)
    AlbumFilePageResult.`write$Self$app_release`(value, messageWriter, descriptor)
    messageWriter.endStructure(descriptor)
  }

  /**
   * Position i must be the serializer for descriptor element i. Slot 5 reads the same shared lazy
   * entry that deserialize uses, so both directions handle the map identically.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    IntSerializer,
    IntSerializer,
    IntSerializer,
    BooleanSerializer,
    BooleanSerializer,
    AlbumFilePageResult.`$childSerializers`[5].value,
  )

  override fun deserialize(decoder: Decoder): AlbumFilePageResult {
    // one bit per element that was present in the input
    var fieldMark: Int = 0
    val messageReader: CompositeDecoder = decoder.beginStructure(descriptor)
    val childSerializers = AlbumFilePageResult.`$childSerializers`
    // These are the values used when an element is absent. For example, input with only pageSize
    // and list gives the mask 0b100 or 0b100000 = 0b100100 (36), with cursors 0 and flags false.
    var prevCursor: Int = 0
    var nextCursor: Int = 0
    var pageSize: Int = 0
    var hasPrev: Boolean = false
    var hasNext: Boolean = false
    var list: Map<String, List<com.dalmerix.cloud.bean.MediaFileInfo>>? = null
    while (true) {
      when (val index = messageReader.decodeElementIndex(descriptor)) {
        -1 -> {
          messageReader.endStructure(descriptor)
          return AlbumFilePageResult(fieldMark, prevCursor, nextCursor, pageSize, hasPrev, hasNext,
              list, null)
        }
        0 -> {
          prevCursor = messageReader.decodeIntElement(descriptor, 0)
          fieldMark = fieldMark or 0b1
        }
        1 -> {
          nextCursor = messageReader.decodeIntElement(descriptor, 1)
          fieldMark = fieldMark or 0b10
        }
        2 -> {
          pageSize = messageReader.decodeIntElement(descriptor, 2)
          fieldMark = fieldMark or 0b100
        }
        3 -> {
          hasPrev = messageReader.decodeBooleanElement(descriptor, 3)
          fieldMark = fieldMark or 0b1000
        }
        4 -> {
          hasNext = messageReader.decodeBooleanElement(descriptor, 4)
          fieldMark = fieldMark or 0b10000
        }
        5 -> {
          // The current map is passed as the previous value so a decoder can merge into it. The
          // unchecked cast relies on childSerializers[5] yielding this map type.
          list = messageReader.decodeSerializableElement(descriptor, 5, childSerializers[5].value, list) as
              Map<String, List<com.dalmerix.cloud.bean.MediaFileInfo>>?
          fieldMark = fieldMark or 0b100000
        }
        else -> throw UnknownFieldException(index)
      }
    }
  }
}
