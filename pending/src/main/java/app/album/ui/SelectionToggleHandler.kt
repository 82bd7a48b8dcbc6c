/*
 * Handles selection callbacks for the album grid in one of two roles, picked by kind. With kind 0
 * it sets one file's checked flag, recomputes its date header's all flag, and passes complete to
 * the fragment's updateAllChecked. With any other kind it sets the edit flag on header and file
 * rows. When complete is true it also switches the fragment's views between the edit and normal
 * layouts. Every view change goes through fragment.binding!!, so calls must arrive while the
 * binding is set.
 */
package app.album.ui

import com.drake.brv.BindingAdapter

import com.drake.brv.utils.models

import com.drake.brv.utils.bindingAdapter

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backup.TransferFlowCoroutine
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.TimeHeaderModel

/**
 * Implements Function3 so an instance can be passed wherever a (position, state, complete)
 * callback is expected. The kind given at construction picks the branch taken in b.
 */
internal class SelectionToggleHandler(
    private val adapter: BindingAdapter,
    private val fragment: BaseAlbumFragment,
    private val kind: Int,
) : Function3<Int, Boolean, Boolean, Unit> {
    override fun invoke(position: Int, state: Boolean, complete: Boolean) = b(position, state, complete)

    fun b(position: Int, state: Boolean, complete: Boolean) {
        when (kind) {
            0 -> {
                // The result of adapter.t is cast to AlbumFileModel, and the as cast throws
                // ClassCastException if it is anything else.
                val model = adapter.t(position) as AlbumFileModel
                model.checked = state
                model.notifyChange()
                val list = fragment.getDateItems(model.label)
                // The date header is checked only when every file under it is checked
                var allChecked = false
                // If getDateItems returns null, allChecked stays false. Items that are not files
                // are ignored, and an empty list yields true. Example: files [checked, checked,
                // unchecked] give false, and checking the third one makes it true.
                if (list != null) {
                    allChecked = list.all { it !is AlbumFileModel || it.checked }
                }
                val date = model.label
                // The header is found by a linear scan of the RecyclerView's models, taking the
                // first TimeHeaderModel whose date equals the file's label. With no models or no
                // match, no header is updated.
                val models = (fragment.binding!!.rv as RecyclerView).models
                var header: TimeHeaderModel? = null
                if (models != null) {
                    for (item in models) {
                        if (item is TimeHeaderModel && item.date == date) {
                            header = item
                            break
                        }
                    }
                }
                if (header != null) {
                    header.all = allChecked
                    header.notifyChange()
                }
                fragment.updateAllChecked(complete)
                if (adapter.A.size == 0) {
                    adapter.H()
                }
            }
            else -> {
                val viewType = adapter.c(position)
                // Rows of any other view type are left unchanged, but the layout switch below
                // still runs when complete is true.
                if (viewType == R.layout.item_time_header) {
                    val model = adapter.t(position) as TimeHeaderModel
                    model.edit = state
                    model.notifyChange()
                } else if (viewType == R.layout.item_album_file) {
                    val model = adapter.t(position) as AlbumFileModel
                    model.edit = state
                    model.notifyChange()
                }
                // Switch the page layout once the toggle has reached the last item
                if (complete) {
                    // A true state enters the edit layout: the menu and normal bar are hidden, and
                    // the edit bars are shown. The title shows the size of checkedPosition. Filter
                    // and sort take the divider_tab color and the disabled sort icon, and the
                    // footer is hidden. The else branch reverses each of these.
                    if (state) {
                        (fragment.binding!!.ivMenu as ImageView).visibility = View.GONE
                        fragment.binding!!.editTitleBar.visibility = View.VISIBLE
                        fragment.binding!!.editBottomBar.visibility = View.VISIBLE
                        fragment.binding!!.normalBar.visibility = View.GONE
                        (fragment.binding!!.tvSelectedTitle as TextView).text = fragment.getString(
                            R.string.file_selected_title,
                            (fragment.binding!!.rv as RecyclerView).bindingAdapter.checkedPosition.size.toString(),
                        )
                        fragment.binding!!.tvFilter.setTextColor(fragment.requireAppContext().getColor(R.color.divider_tab))
                        (fragment.binding!!.tvSort as TextView).setTextColor(fragment.requireAppContext().getColor(R.color.divider_tab))
                        (fragment.binding!!.ivSort as ImageView).setImageResource(R.drawable.ic_sort_disable)
                        // j1 and B are set to false here and back to true in the else branch. The
                        // bottom padding is 60dp converted to pixels and rounded: at density 3.0,
                        // 60 × 3.0 + 0.5 = 180.5, truncated to 180 px. Leaving edit mode sets the
                        // padding back to 0.
                        val page = fragment.binding!!.page as PageRefreshLayout
                        page.j1 = false
                        page.B = false
                        (fragment.binding!!.rv as RecyclerView).setPadding(
                            0, 0, 0,
                            (60.0f * fragment.requireAppContext().resources.displayMetrics.density + 0.5f).toInt(),
                        )
                        (fragment.binding!!.flFooter as FrameLayout).visibility = View.GONE
                    } else {
                        (fragment.binding!!.ivMenu as ImageView).visibility = View.VISIBLE
                        fragment.binding!!.editTitleBar.visibility = View.GONE
                        fragment.binding!!.editBottomBar.visibility = View.GONE
                        fragment.binding!!.normalBar.visibility = View.VISIBLE
                        fragment.binding!!.tvFilter.setTextColor(fragment.requireAppContext().getColor(R.color.toast_bg))
                        (fragment.binding!!.tvSort as TextView).setTextColor(fragment.requireAppContext().getColor(R.color.toast_bg))
                        (fragment.binding!!.ivSort as ImageView).setImageResource(R.drawable.ic_sort)
                        val page = fragment.binding!!.page as PageRefreshLayout
                        page.j1 = true
                        page.B = true
                        (fragment.binding!!.rv as RecyclerView).setPadding(0, 0, 0, 0)
                        (fragment.binding!!.flFooter as FrameLayout).visibility = View.VISIBLE
                    }
                    // These calls follow the view changes, so onEditModeChanged runs with the new
                    // layout already applied. The TransferFlowCoroutine launch is tied to
                    // lifecycleScope and is cancelled when the fragment's lifecycle is destroyed.
                    fragment.onEditModeChanged()
                    fragment.lifecycleScope.launch(block = TransferFlowCoroutine(state, fragment, null, 3))
                    val dragHelper = fragment.dragSelectHelper
                    // Fast scrolling is turned off in edit mode and back on when leaving it. It is
                    // left alone while a drag-select helper exists and is active.
                    if (dragHelper == null || !dragHelper.active) {
                        fragment.setFastScrollEnabled(!state)
                    }
                }
            }
        }
    }
}
