// Refers to the serialization plugin's internal classes directly.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serializer

import com.dalmerix.cloud.bean.FileModel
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
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer object for FileModel that maps 22 optional elements between their wire names, such as
 * is_dir or lp_value, and the model's constructor arguments.
 */
@OptIn(InternalSerializationApi::class)
object FileModelSerializer : GeneratedSerializer<FileModel> {
  /**
   * The order of these calls fixes each element's index, and childSerializers, the when branches
   * and the seen bits all follow that index, so reordering or inserting an element means changing
   * all of them together.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.dalmerix.cloud.bean.FileModel", FileModelSerializer, 22).also {
          it.addElement("name", true)
          it.addElement("path", true)
          it.addElement("size", true)
          it.addElement("mtime", true)
          it.addElement("dtime", true)
          it.addElement("is_dir", true)
          it.addElement("is_favorites", true)
          it.addElement("file_type", true)
          it.addElement("lp_value", true)
          it.addElement("duration", true)
          it.addElement("pubUrl", true)
          it.addElement("isDelete", true)
          it.addElement("shootingDate", true)
          it.addElement("isLocal", true)
          it.addElement("text_type", true)
          it.addElement("highlight_name", true)
          it.addElement("label", true)
          it.addElement("unSelectable", true)
          it.addElement("faceId", true)
          it.addElement("photoId", true)
          it.addElement("checked", true)
          it.addElement("edit", true)
        }

  /**
   * The structure begins and ends here; the elements themselves are written by the bean's own
   * write method, which must use this same descriptor.
   */
  override fun serialize(encoder: Encoder, value: FileModel) {
    val desc = descriptor
    val output: CompositeEncoder = encoder.beginStructure(desc)
    FileModel.`write$Self$app_release`(value, output, desc)
    output.endStructure(desc)
  }

  /**
   * There is one serializer per element in descriptor order: String for name, path, pubUrl,
   * highlight_name and label; Long for size, mtime, dtime and shootingDate; Boolean for isDelete,
   * isLocal, unSelectable, checked and edit; and Int for the other eight.
   */
  override fun childSerializers() = arrayOf<KSerializer<*>>(StringSerializer,StringSerializer,LongSerializer,LongSerializer,LongSerializer,IntSerializer,IntSerializer,IntSerializer,IntSerializer,IntSerializer,StringSerializer,BooleanSerializer,LongSerializer,BooleanSerializer,IntSerializer,StringSerializer,StringSerializer,BooleanSerializer,IntSerializer,IntSerializer,BooleanSerializer,BooleanSerializer)

  override fun deserialize(decoder: Decoder): FileModel {
    val desc = descriptor
    val input: CompositeDecoder = decoder.beginStructure(desc)
    // Bit n is set once element n has been read.
    var seen = 0
    // These locals start at the values the constructor receives for any element missing from the
    // input: null for strings, 0 for numbers and false for booleans.
    var name: String? = null
    var path: String? = null
    var size = 0L
    var mtime = 0L
    var dtime = 0L
    var isDir = 0
    var isFavorites = 0
    var fileType = 0
    var lpValue = 0
    var duration = 0
    var pubUrl: String? = null
    var isDelete = false
    var shootingDate = 0L
    var isLocal = false
    var textType = 0
    var highlightName: String? = null
    var label: String? = null
    var unSelectable = false
    var faceId = 0
    var photoId = 0
    var checked = false
    var edit = false
    var reading = 1
    // Elements may arrive in any order and in any subset; the loop runs until decodeElementIndex
    // returns -1, and any other index outside 0 to 21 throws UnknownFieldException.
    while (reading != 0) {
      val index = input.decodeElementIndex(desc)
      when (index) {
        0 -> {
          // decodeStringElement returns a non-null String, so a string element stays null only
          // when it never appears in the input.
          name = input.decodeStringElement(desc, 0)
          seen = seen or 0x1
        }

        1 -> {
          path = input.decodeStringElement(desc, 1)
          seen = seen or 0x2
        }

        2 -> {
          // size, mtime, dtime and shootingDate are read as Long, so values beyond the Int range
          // are kept whole.
          size = input.decodeLongElement(desc, 2)
          seen = seen or 0x4
        }

        3 -> {
          mtime = input.decodeLongElement(desc, 3)
          seen = seen or 0x8
        }

        4 -> {
          dtime = input.decodeLongElement(desc, 4)
          seen = seen or 0x10
        }

        5 -> {
          isDir = input.decodeIntElement(desc, 5)
          seen = seen or 0x20
        }

        6 -> {
          isFavorites = input.decodeIntElement(desc, 6)
          seen = seen or 0x40
        }

        7 -> {
          fileType = input.decodeIntElement(desc, 7)
          seen = seen or 0x80
        }

        8 -> {
          lpValue = input.decodeIntElement(desc, 8)
          seen = seen or 0x100
        }

        9 -> {
          duration = input.decodeIntElement(desc, 9)
          seen = seen or 0x200
        }

        10 -> {
          pubUrl = input.decodeStringElement(desc, 10)
          seen = seen or 0x400
        }

        11 -> {
          isDelete = input.decodeBooleanElement(desc, 11)
          seen = seen or 0x800
        }

        12 -> {
          shootingDate = input.decodeLongElement(desc, 12)
          seen = seen or 0x1000
        }

        13 -> {
          isLocal = input.decodeBooleanElement(desc, 13)
          seen = seen or 0x2000
        }

        14 -> {
          textType = input.decodeIntElement(desc, 14)
          seen = seen or 0x4000
        }

        15 -> {
          highlightName = input.decodeStringElement(desc, 15)
          seen = seen or 0x8000
        }

        16 -> {
          label = input.decodeStringElement(desc, 16)
          seen = seen or 0x10000
        }

        17 -> {
          unSelectable = input.decodeBooleanElement(desc, 17)
          seen = seen or 0x20000
        }

        18 -> {
          faceId = input.decodeIntElement(desc, 18)
          seen = seen or 0x40000
        }

        19 -> {
          photoId = input.decodeIntElement(desc, 19)
          seen = seen or 0x80000
        }

        20 -> {
          checked = input.decodeBooleanElement(desc, 20)
          seen = seen or 0x100000
        }

        21 -> {
          edit = input.decodeBooleanElement(desc, 21)
          // The highest bit used is 0x200000, which is 1 shl 21, so all 22 bits fit in the Int
          // mask, and an input that holds every element gives seen equal to 0x3FFFFF.
          seen = seen or 0x200000
        }

        -1 -> reading = 0
        else -> throw UnknownFieldException(index)
      }
    }
    // endStructure must follow the loop so the format can finish the object before the model is
    // built.
    input.endStructure(desc)
    // For example, an input with only name and size leaves seen at 0x1 or 0x4, which is 0x5, and
    // every other argument at its starting default.
    return FileModel(
      seen,
      name,
      path,
      size,
      mtime,
      dtime,
      isDir,
      isFavorites,
      fileType,
      lpValue,
      duration,
      pubUrl,
      isDelete,
      shootingDate,
      isLocal,
      textType,
      highlightName,
      label,
      unSelectable,
      faceId,
      photoId,
      checked,
      edit,
      null)
  }
}
