// Refers to the serialization plugin's internal classes directly.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.AttrProgressResult
import com.dalmerix.cloud.bean.FolderAttrModel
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
 * Serializer object for AttrProgressResult with two elements: an optional Int status at index 0
 * and a required FolderAttrModel folderInfo at index 1, since the second argument of addElement
 * marks whether an element is optional.
 */
@OptIn(InternalSerializationApi::class)
object AttrProgressResultSerializer : GeneratedSerializer<AttrProgressResult> {
  /**
   * The descriptor is built once, and it is handed this serializer so it can look up element types
   * through childSerializers, whose order must match these addElement calls.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.AttrProgressResult", AttrProgressResultSerializer, 2).also {
          it.addElement("status", true)
          it.addElement("folderInfo", false)
        }

  /**
   * This method only opens and closes the structure; the bean's own write method emits the
   * elements between those two calls.
   */
  override fun serialize(encoder: Encoder, value: AttrProgressResult) {
    val desc = descriptor
    val output: CompositeEncoder = encoder.beginStructure(desc)
    AttrProgressResult.`write$Self$app_release`(value, output, desc)
    output.endStructure(desc)
  }

  override fun childSerializers() = arrayOf<KSerializer<*>>(IntSerializer,FolderAttrModelSerializer)

  override fun deserialize(decoder: Decoder): AttrProgressResult {
    val desc = descriptor
    val input: CompositeDecoder = decoder.beginStructure(desc)
    // Bit n is set once element n has been read.
    var seen = 0
    var status = 0
    var folderInfo: FolderAttrModel? = null
    var reading = 1
    while (reading != 0) {
      val index = input.decodeElementIndex(desc)
      when (index) {
        0 -> {
          status = input.decodeIntElement(desc, 0)
          seen = seen or 0x1
        }

        1 -> {
          // The folderInfo held so far is passed as the previous value, so a format that merges a
          // repeated key can build on it; on the first read it is null.
          folderInfo = input.decodeSerializableElement(desc, 1, FolderAttrModelSerializer, folderInfo)
          seen = seen or 0x2
        }

        -1 -> reading = 0
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(desc)
    // For an input that carries only status, seen is 0x1 and folderInfo is still null; the
    // constructor receives the mask alongside every value, defaults included.
    return AttrProgressResult(seen, status, folderInfo, null)
  }
}
