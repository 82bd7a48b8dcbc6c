/*
 * Lists a temporary folder through MediaFileFilter to check which files it accepts for three
 * kinds. Kind 0 matches subtitle extensions in any letter case. Kinds 1 and 2 also drop hidden
 * files and files below a size threshold, as the expected sets show.
 */
package app.player

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class MediaFileFilterTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Fills the file with `size` zero bytes, so its length is exactly the size the filter compares
     * against.
     */
    private fun file(name: String, size: Int): File = tmp.newFile(name).also { it.writeBytes(ByteArray(size)) }

    @Test
    fun subtitleKindMatchesExtensionsIgnoringCase() {
        file("Movie.SRT", 1); file("a.ass", 1); file("b.txt", 1)
        // Movie.SRT passes as well as a.ass, so the extension match ignores case. b.txt is left
        // out.
        assertEquals(setOf("Movie.SRT", "a.ass"), tmp.root.listFiles(MediaFileFilter(0))!!.map { it.name }.toSet())
    }

    @Test
    fun sizedKindsSkipHiddenAndSmallFiles() {
        file("big.bin", 2000); file("small.bin", 1000); file(".hidden.bin", 2000)
        file("photo.jpg", 20000); file("tiny.jpg", 5000)
        // Kind 2 keeps big.bin at 2000 bytes but not small.bin at 1000, and drops .hidden.bin
        // despite its 2000 bytes. Kind 1 keeps photo.jpg at 20000 bytes but not tiny.jpg at 5000.
        assertEquals(setOf("big.bin", "photo.jpg", "tiny.jpg"), tmp.root.listFiles(MediaFileFilter(2))!!.map { it.name }.toSet())
        assertEquals(setOf("photo.jpg"), tmp.root.listFiles(MediaFileFilter(1))!!.map { it.name }.toSet())
    }
}
