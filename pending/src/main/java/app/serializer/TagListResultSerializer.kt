// Refers to the serialization plugin's internal classes directly.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.TagListResult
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
 * Serializer object for TagListResult: an optional Int total_tag_amount and a required tag_list,
 * whose serializer is taken from the bean's child serializer table.
 */
@OptIn(InternalSerializationApi::class)
object TagListResultSerializer : GeneratedSerializer<TagListResult> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.TagListResult", TagListResultSerializer, 2).also {
          it.addElement("total_tag_amount", true)
          it.addElement("tag_list", false)
        }

  override fun serialize(encoder: Encoder, value: TagListResult) {
    val desc = descriptor
    val output: CompositeEncoder = encoder.beginStructure(desc)
    TagListResult.`write$Self$app_release`(value, output, desc)
    output.endStructure(desc)
  }

  /**
   * Element 1 uses the same lazily held serializer as deserialize, unwrapped with value, so
   * encoding and decoding agree on the list's element type.
   */
  override fun childSerializers() = arrayOf<KSerializer<*>>(IntSerializer,TagListResult.`$childSerializers`[1].value)

  /**
   * This allows the unchecked cast of the decoded tag list to List<Nothing>?.
   */
  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): TagListResult {
    val desc = descriptor
    val input: CompositeDecoder = decoder.beginStructure(desc)
    // The table is read once up front; its entry at index 1 supplies the tag list serializer
    // inside the loop.
    val serializers = TagListResult.`$childSerializers`
    // Bit n is set once element n has been read.
    var seen = 0
    var totalTagAmount = 0
    // The element type is given by the list's child serializer.
    var tagList: List<Nothing>? = null
    var reading = 1
    while (reading != 0) {
      val index = input.decodeElementIndex(desc)
      when (index) {
        0 -> {
          totalTagAmount = input.decodeIntElement(desc, 0)
          seen = seen or 0x1
        }

        1 -> {
          // The current tagList is passed as the previous value, null on the first read, so a
          // format that merges a repeated key can extend it.
          tagList = input.decodeSerializableElement(desc, 1, serializers[1].value, tagList) as List<Nothing>?
          seen = seen or 0x2
        }

        -1 -> reading = 0
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(desc)
    // For example, an input with both keys gives seen 0x1 or 0x2, which is 0x3; when tag_list is
    // absent, tagList reaches the constructor as null.
    return TagListResult(seen, totalTagAmount, tagList, null)
  }
}
