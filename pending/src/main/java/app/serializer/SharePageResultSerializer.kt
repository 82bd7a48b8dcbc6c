// Refers to the serialization plugin's internal classes directly.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.SharePageResult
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

/**
 * Serializer object for SharePageResult: an optional Int total_count and a required share_list,
 * whose list serializer comes from the bean's own child serializer table.
 */
@OptIn(InternalSerializationApi::class)
object SharePageResultSerializer : GeneratedSerializer<SharePageResult> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.SharePageResult", SharePageResultSerializer, 2).also {
          it.addElement("total_count", true)
          it.addElement("share_list", false)
        }

  override fun serialize(encoder: Encoder, value: SharePageResult) {
    val desc = descriptor
    val output: CompositeEncoder = encoder.beginStructure(desc)
    SharePageResult.`write$Self$app_release`(value, output, desc)
    output.endStructure(desc)
  }

  /**
   * Index 1 reuses the bean's lazily held list serializer, read through value, so the element type
   * is defined in one place.
   */
  override fun childSerializers() = arrayOf<KSerializer<*>>(IntSerializer,SharePageResult.`$childSerializers`[1].value)

  /**
   * This suppresses the warning from casting the decoded share list to List<Nothing>?.
   */
  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): SharePageResult {
    val desc = descriptor
    val input: CompositeDecoder = decoder.beginStructure(desc)
    // The table is fetched once before the loop, so each read of share_list uses the same
    // serializer that childSerializers reports.
    val serializers = SharePageResult.`$childSerializers`
    // Bit n is set once element n has been read.
    var seen = 0
    var totalCount = 0
    // The element type is given by the list's child serializer.
    var shareList: List<Nothing>? = null
    var reading = 1
    while (reading != 0) {
      val index = input.decodeElementIndex(desc)
      when (index) {
        0 -> {
          totalCount = input.decodeIntElement(desc, 0)
          seen = seen or 0x1
        }

        1 -> {
          // The list decoded so far is passed as the previous value, null on the first read, for
          // formats that merge a repeated key.
          shareList = input.decodeSerializableElement(desc, 1, serializers[1].value, shareList) as List<Nothing>?
          seen = seen or 0x2
        }

        -1 -> reading = 0
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(desc)
    // With only total_count present, seen is 0x1 and shareList stays null; the mask goes to the
    // constructor together with both values.
    return SharePageResult(seen, totalCount, shareList, null)
  }
}
