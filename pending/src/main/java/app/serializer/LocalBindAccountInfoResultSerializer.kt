// Refers to the serialization plugin's internal classes directly.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.LocalBindAccountInfoResult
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

/**
 * Serializer object for LocalBindAccountInfoResult, whose single element, device, is marked
 * required and is decoded through DeviceModelSerializer.
 */
@OptIn(InternalSerializationApi::class)
object LocalBindAccountInfoResultSerializer : GeneratedSerializer<LocalBindAccountInfoResult> {
  /**
   * Passing this serializer into the descriptor lets it resolve the type of the device element
   * through childSerializers at index 0.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.LocalBindAccountInfoResult", LocalBindAccountInfoResultSerializer, 1).also {
          it.addElement("device", false)
        }

  /**
   * This method opens the structure, leaves writing device to the bean's own write method, and
   * then closes it.
   */
  override fun serialize(encoder: Encoder, value: LocalBindAccountInfoResult) {
    val desc = descriptor
    val output: CompositeEncoder = encoder.beginStructure(desc)
    LocalBindAccountInfoResult.`write$Self$app_release`(value, output, desc)
    output.endStructure(desc)
  }

  override fun childSerializers() = arrayOf<KSerializer<*>>(DeviceModelSerializer)

  override fun deserialize(decoder: Decoder): LocalBindAccountInfoResult {
    val desc = descriptor
    val input: CompositeDecoder = decoder.beginStructure(desc)
    // Bit n is set once element n has been read.
    var seen = 0
    var device: DeviceModel? = null
    var reading = 1
    while (reading != 0) {
      val index = input.decodeElementIndex(desc)
      when (index) {
        0 -> {
          // The device held so far goes in as the previous value, null on the first read, for
          // formats that merge a repeated key.
          device = input.decodeSerializableElement(desc, 0, DeviceModelSerializer, device)
          seen = seen or 0x1
        }

        -1 -> reading = 0
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(desc)
    // If device never arrives, the loop still ends on -1, seen stays 0 and device is null; the
    // constructor gets that mask along with the value.
    return LocalBindAccountInfoResult(seen, device, null)
  }
}
