/*
 * Converts LocalDeviceInfoModel to and from kotlinx.serialization formats. It has seven optional
 * elements: six Strings and a nullable TunnelServerModel under the serial name pgTunnelServer.
 * serialize wraps LocalDeviceInfoModel's write$Self$app_release in beginStructure and
 * endStructure. deserialize stores each element by index, ORs its bit into a mask, and returns a
 * LocalDeviceInfoModel built from the mask and the seven values. The last element uses
 * TunnelServerSerializer wrapped with nullable, both in childSerializers and in the decoding
 * branch.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.LocalDeviceInfoModel
import com.dalmerix.cloud.bean.TunnelServerModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object LocalDeviceInfoModelSerializer: GeneratedSerializer<LocalDeviceInfoModel> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.LocalDeviceInfoModel", this, 7).apply {
      addElement("deviceId", true)
      addElement("deviceName", true)
      addElement("deviceType", true)
      addElement("fwVersion", true)
      addElement("sn", true)
      addElement("uuid", true)
      // This is the only element whose serializer accepts a null value. The other six are decoded
      // as plain Strings.
      addElement("pgTunnelServer", true)
    }

  override fun serialize(encoder: Encoder, `value`: LocalDeviceInfoModel) {
    val messageWriter: CompositeEncoder = encoder.beginStructure(descriptor)
    LocalDeviceInfoModel.`write$Self$app_release`(value, messageWriter, descriptor)
    messageWriter.endStructure(descriptor)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    StringSerializer,
    StringSerializer,
    StringSerializer,
    StringSerializer,
    StringSerializer,
    TunnelServerSerializer.nullable,
  )

  override fun deserialize(decoder: Decoder): LocalDeviceInfoModel {
    // one bit per element that was present in the input
    var fieldMark: Int = 0
    val messageReader: CompositeDecoder = decoder.beginStructure(descriptor)
    // All seven locals start as null, so any element absent from the input reaches the constructor
    // as null with its bit clear.
    var deviceId: String? = null
    var deviceName: String? = null
    var deviceType: String? = null
    var fwVersion: String? = null
    var sn: String? = null
    var uuid: String? = null
    var pgTunnelServer: TunnelServerModel? = null
    while (true) {
      when (val index = messageReader.decodeElementIndex(descriptor)) {
        -1 -> {
          messageReader.endStructure(descriptor)
          return LocalDeviceInfoModel(fieldMark, deviceId, deviceName, deviceType, fwVersion, sn,
              uuid, pgTunnelServer, null)
        }
        0 -> {
          deviceId = messageReader.decodeStringElement(descriptor, 0)
          fieldMark = fieldMark or 0b1
        }
        1 -> {
          deviceName = messageReader.decodeStringElement(descriptor, 1)
          fieldMark = fieldMark or 0b10
        }
        2 -> {
          deviceType = messageReader.decodeStringElement(descriptor, 2)
          fieldMark = fieldMark or 0b100
        }
        3 -> {
          fwVersion = messageReader.decodeStringElement(descriptor, 3)
          fieldMark = fieldMark or 0b1000
        }
        4 -> {
          sn = messageReader.decodeStringElement(descriptor, 4)
          fieldMark = fieldMark or 0b10000
        }
        5 -> {
          uuid = messageReader.decodeStringElement(descriptor, 5)
          fieldMark = fieldMark or 0b100000
        }
        6 -> {
          // Reading through the nullable wrapper lets an explicit null in the input be accepted.
          // Such a null still sets bit 0b1000000, so the mask can tell a null server apart from a
          // missing one. For example, input with only deviceId and a null pgTunnelServer gives the
          // mask 0b1000001 (65).
          pgTunnelServer =
              messageReader.decodeNullableSerializableElement(descriptor, 6, TunnelServerSerializer.nullable,
              pgTunnelServer) as TunnelServerModel?
          fieldMark = fieldMark or 0b1000000
        }
        else -> {
          throw UnknownFieldException(index)
        }
      }
    }
  }
}
