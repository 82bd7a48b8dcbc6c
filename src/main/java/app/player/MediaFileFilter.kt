/*
 * Selects files by kind: 0 matches five subtitle-style extensions in any case, 1 and 2 keep
 * existing visible regular files above a size floor, and other kinds only drop dot-prefixed names.
 */
package app.player

import app.mime.FileTypes
import java.io.File
import java.io.FileFilter

class MediaFileFilter(private val kind: Int) : FileFilter {
    override fun accept(file: File): Boolean {
        return when (kind) {
            0 -> {
                val name = file.name.lowercase()
                name.endsWith(".srt") || name.endsWith(".stl") || name.endsWith(".scc") || name.endsWith(".xml") || name.endsWith(".ass")
            }
            1 -> {
                val imageTypes = FileTypes.imageExtensions
                val mediaType = FileTypes.getMediaType(file.name)
                // Accepts only media types 1 or 3 and files over 10240 bytes, so a file of exactly
                // 10240 bytes is rejected.
                file.exists() && file.isFile && !file.name.startsWith(".") && (mediaType == 1 || mediaType == 3) && file.length() > 10240L
            }
            2 -> file.exists() && file.isFile && !file.name.startsWith(".") && file.length() > 1024L
            else -> !file.name.startsWith(".")
        }
    }
}
