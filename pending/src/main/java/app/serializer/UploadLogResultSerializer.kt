// Refers to the serialization plugin's internal classes directly.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.UploadLogResult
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
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer object for UploadLogResult with two optional string elements, md5 and ossPath, both
 * read as plain strings.
 */
@OptIn(InternalSerializationApi::class)
object UploadLogResultSerializer : GeneratedSerializer<UploadLogResult> {
  /**
   * Index 0 is md5 and index 1 is ossPath, and childSerializers and the decode branches follow
   * this same order.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.UploadLogResult", UploadLogResultSerializer, 2).also {
          it.addElement("md5", true)
          it.addElement("ossPath", true)
        }

  /**
   * This method opens and closes the structure; the bean's write method emits md5 and ossPath in
   * between.
   */
  override fun serialize(encoder: Encoder, value: UploadLogResult) {
    val desc = descriptor
    val output: CompositeEncoder = encoder.beginStructure(desc)
    UploadLogResult.`write$Self$app_release`(value, output, desc)
    output.endStructure(desc)
  }

  override fun childSerializers() = arrayOf<KSerializer<*>>(StringSerializer,StringSerializer)

  override fun deserialize(decoder: Decoder): UploadLogResult {
    val desc = descriptor
    val input: CompositeDecoder = decoder.beginStructure(desc)
    // Bit n is set once element n has been read.
    var seen = 0
    var md5: String? = null
    var ossPath: String? = null
    var reading = 1
    while (reading != 0) {
      val index = input.decodeElementIndex(desc)
      when (index) {
        0 -> {
          // md5 is taken as given; nothing here checks its length or content.
          md5 = input.decodeStringElement(desc, 0)
          seen = seen or 0x1
        }

        1 -> {
          ossPath = input.decodeStringElement(desc, 1)
          seen = seen or 0x2
        }

        -1 -> reading = 0
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(desc)
    // An empty object leaves seen at 0 and both strings null; with only ossPath present, seen is
    // 0x2 and md5 stays null.
    return UploadLogResult(seen, md5, ossPath, null)
  }
}
