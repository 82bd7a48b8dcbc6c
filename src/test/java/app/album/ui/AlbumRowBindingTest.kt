/*
 * Checks that an album row shows its data: a RecyclerView given one AlbumModel is laid out at a
 * fixed size so its first row is bound, then that row's texts are compared with the expected name
 * and count.
 */
package app.album.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The album list's rows are data-binding layouts: the app's binding mapper builds each row's binding, which shows the album. */
@RunWith(RobolectricTestRunner::class)
class AlbumRowBindingTest {

    /**
     * Collects texts depth-first in child order; views that are neither TextView nor ViewGroup add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun anAlbumRowShowsTheAlbumsNameAndItsItemCount() {
        val context = RuntimeEnvironment.getApplication()
        val rv = RecyclerView(context)
        rv.linear().setup { addType<AlbumModel>(R.layout.item_album) }
        rv.models = listOf(AlbumModel(name = "Holiday", imageCount = 3, videoCount = 2))
        FrameLayout(context).addView(rv, 1080, 1920)
        // Exact measuring and layout make the RecyclerView create and bind its row; without them
        // there is no child to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)

        // The row's own texts, apart from the word on its More button.
        val shown = texts(rv.getChildAt(0)) - context.getString(R.string.file_action_more)
        // The expected count is 3 images plus 2 videos, so 5. Subtracting from the list removes
        // every More label, and empty texts are dropped.
        assertEquals(listOf("Holiday", context.getString(R.string.home_album_contain, 5)), shown.filter { it.isNotEmpty() })
    }
}
