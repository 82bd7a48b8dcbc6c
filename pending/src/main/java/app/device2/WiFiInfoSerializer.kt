/*
 * Converts WiFiInfo to and from any kotlinx.serialization format as a five-element structure. The
 * descriptor fixes the element names and indices, and childSerializers lists one serializer per
 * index in the same order. Writing is handed to WiFiInfo itself. Reading fills locals and records
 * which elements arrived in a bit mask that is passed to the constructor.
 */
package app.device2

import com.dalmerix.libs.valravan.bean.WiFiInfo
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

// -- Serialization logic --
@OptIn(InternalSerializationApi::class)
object WiFiInfoSerializer : GeneratedSerializer<WiFiInfo> {
  /**
   * The element order sets indices 0 to 4, which deserialize and childSerializers rely on, and the
   * false flag marks each element as not optional.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.libs.valravan.bean.WiFiInfo", this, 5).also {
    it.addElement("ssid", false)
    it.addElement("bssid", false)
    it.addElement("authMode", false)
    it.addElement("rssi", false)
    it.addElement("connected", false)
  }
  
  override fun serialize(encoder: Encoder, value: WiFiInfo) {
    val descriptor: SerialDescriptor = this.descriptor
    val writer = encoder.beginStructure(descriptor)
    WiFiInfo.`write$Self$lib_valravan_release`(value, writer, descriptor)
    writer.endStructure(descriptor)
  }
  
  /**
   * Entries follow descriptor index order: two strings, then three ints, so connected is an int
   * rather than a boolean.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), Int.serializer(), Int.serializer(), Int.serializer())
  
  override fun deserialize(decoder: Decoder): WiFiInfo {
    val descriptor: SerialDescriptor = this.descriptor
    val reader = decoder.beginStructure(descriptor)
    // bit mask of the fields that were read
    var seen = 0
    var ssid: String? = null
    var bssid: String? = null
    var authMode = 0
    var rssi = 0
    var connected = 0
    var decoding = true
    while (decoding) {
      // Elements may arrive in any order; -1 ends the structure, and any index above 4 throws
      // UnknownFieldException.
      when (val index = reader.decodeElementIndex(descriptor)) {
        -1 -> {
          decoding = false
        }
        0 -> {
          ssid = reader.decodeStringElement(descriptor, 0)
          seen = seen or 1
        }
        1 -> {
          bssid = reader.decodeStringElement(descriptor, 1)
          seen = seen or 2
        }
        2 -> {
          authMode = reader.decodeIntElement(descriptor, 2)
          seen = seen or 4
        }
        3 -> {
          rssi = reader.decodeIntElement(descriptor, 3)
          seen = seen or 8
        }
        4 -> {
          connected = reader.decodeIntElement(descriptor, 4)
          seen = seen or 0x10
        }
        else -> {
          throw UnknownFieldException(index)
        }
      }
    }
    reader.endStructure(descriptor)
    // Elements missing from the input stay null or 0; for example, reading only ssid and rssi
    // gives seen = 1 or 8 = 9.
    return WiFiInfo(seen, ssid, bssid, authMode, rssi, connected, null)
  }
  
}
