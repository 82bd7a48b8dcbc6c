package app.album.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.bean.AlbumPersonPageResult
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Person pages load one after another until the page result's hasNext says no more follow. */
@RunWith(RobolectricTestRunner::class)
class PersonPagingTest {

    private val people = (1..5).map { AlbumRecognizeModel(name = "person $it", id = it) }

    /** A page of [size] people starting at page [index] (0-based, as the app counts its pages), as the album API returns it. */
    private fun page(index: Int, size: Int = 2): AlbumPersonPageResult {
        val from = index * size
        val list = people.drop(from).take(size)
        return AlbumPersonPageResult(hasNext = from + size < people.size, list = list)
    }

    @Test
    fun loadsTheNextPageUntilThePageSaysNoMoreFollow() {
        val context = RuntimeEnvironment.getApplication()
        val rv = RecyclerView(context)
        rv.linear().setup {
            addType<AlbumRecognizeModel>(android.R.layout.simple_list_item_1)
            onBind { (itemView as TextView).text = getModel<AlbumRecognizeModel>().name }
        }
        val layout = PageRefreshLayout(context)
        layout.addView(rv)
        val requested = ArrayList<Int>()
        layout.onRefresh {
            requested.add(index)
            val result = page(index)
            addData(result.list, hasMore = PersonPageHasNext(result, 0))
        }

        layout.showLoading()
        layout.autoLoadMore()
        layout.autoLoadMore()
        assertFalse(layout.autoLoadMore())

        assertEquals(listOf(0, 1, 2), requested)
        assertEquals(people, rv.models)
        // A refresh starts again from the first page.
        layout.autoRefresh()
        assertEquals(listOf(0, 1, 2, 0), requested)
        assertEquals(people.take(2), rv.models)
    }
}
