package metadata

import java.nio.ByteBuffer

/** Where the metadata root of a font or image file was found: its buffer, start and entry table. */
class ExifParser {
    var buffer: ByteBuffer? = null
    var tiffStart = 0
    var ifdOffset = 0
    var entryCount = 0
}
