/*
 * Inflates the file-list row under Robolectric, wraps it in FileItemHolder and binds two FileModel
 * values in turn, checking the texts and which side layout shows. A plain file shows its size
 * formatted with two decimals: 1536 bytes becomes 1536 / 1024 = 1.5, shown as "1.50KB", with
 * layoutMore visible. A directory with edit set shows an empty size and shows layoutSelect in
 * place of layoutMore.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileItemHolderTest {

    @Test
    fun aFileRowShowsNameAndSizeAFolderInSelectModeShowsItsCheckAndNoSize() {
        val view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.item_file_list, null)
        val binding = FileItemHolder(view)

        binding.setVariable(1, FileModel(name = "a.txt", size = 1536L, is_dir = 0))
        binding.executePendingBindings()
        assertEquals("a.txt", binding.nameText.text.toString())
        assertEquals("1.50KB", binding.sizeText.text.toString())
        assertEquals(View.VISIBLE, binding.layoutMore.visibility)
        assertEquals(View.GONE, binding.layoutSelect.visibility)

        // Rebinding the same holder checks that every field the first model set is replaced, not
        // left from the file row.
        binding.setVariable(1, FileModel(name = "docs", size = 4096L, is_dir = 1, edit = true))
        binding.executePendingBindings()
        assertEquals("docs", binding.nameText.text.toString())
        assertEquals("", binding.sizeText.text.toString())
        assertEquals(View.VISIBLE, binding.layoutSelect.visibility)
        assertEquals(View.GONE, binding.layoutMore.visibility)
    }
}
