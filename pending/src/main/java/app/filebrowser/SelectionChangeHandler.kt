/*
 * Applies a list row's check or edit state to its FileModel and refreshes the row, then keeps the
 * file list screen in step. For check changes in toggle mode, it reports the change to the
 * fragment and leaves toggle mode once nothing is checked. For edit changes that switch the mode,
 * it either saves the title, reshapes the title bar, bottom bar, list padding and page into an
 * edit layout and opens the edit panel, or undoes each of those steps and restores the saved
 * title. The fragment's selectionTitle is shared state, so the title comes back correctly only if
 * entering edit mode ran before leaving it.
 */
package app.filebrowser

import app.filebrowser.FileListFragment as FilterFragment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.bean.FileModel
import app.callback.Callback3
import app.lang.UnitValue
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.data.TitleBarBinding
import app.bar.PathBarBinding as BottomBarBinding
import app.files2.FileActionsFragment

// Reacts to check (kind 0) and edit-mode (other kinds) changes of a list item
class SelectionChangeHandler(
    val adapter: RecyclerSetupScope,
    val fragment: FilterFragment,
    val kind: Int
) : Callback3<Int, Boolean, Boolean, Any> {
    /**
     * The second argument is the new state: kind 0 stores it as the checked flag and other kinds
     * as the edit flag. The third argument goes to onCheckChanged for kind 0, and for other kinds
     * it decides whether the screen layout is switched at all.
     */
    override fun invoke(index: Int, forceRefresh: Boolean, selectionChanged: Boolean): Any {
        when (kind) {
            0 -> {
                (adapter.getModel(index) as FileModel).run {
                    setChecked(forceRefresh)
                    notifyChange()
                }
                // A check change outside toggle mode only updates the row.
                if (adapter.toggleMode) {
                    fragment.onCheckChanged(selectionChanged)
                    // Toggle mode is on at this point, so toggle() turns it off once the last
                    // checked row is cleared.
                    if (adapter.checkedPositions.isEmpty()) {
                        adapter.toggle()
                    }
                }
            }
            else -> {
                (adapter.getModel(index) as FileModel).run {
                    setEdit(forceRefresh)
                    notifyChange()
                }
                if (selectionChanged) {
                    if (forceRefresh) {
                        fragment.run {
                            // The current title is saved first because the exit branch puts it
                            // back after updateHeader().
                            selectionTitle = ((binding!!.titleBar as TitleBarBinding).titleText as TextView).text.toString()
                            ((binding!!.titleBar as TitleBarBinding).rightIcon as ImageView).visibility = View.GONE
                            ((binding!!.titleBar as TitleBarBinding).ivBack as ImageView).visibility = View.GONE
                            ((binding!!.titleBar as TitleBarBinding).leftText as TextView).visibility = View.VISIBLE
                            ((binding!!.titleBar as TitleBarBinding).rightText as TextView).visibility = View.VISIBLE
                            ((binding!!.titleBar as TitleBarBinding).actionsView as LinearLayout).visibility = View.GONE
                            (binding!!.ivAction as ImageView).visibility = View.GONE
                            // j1 and B are set false here and back to true on exit. The bottom
                            // padding that follows converts 60 dp to pixels, rounded to nearest:
                            // density 3 gives 60*3+0.5=180.5, which becomes 180 px.
                            val page = binding!!.page as PageRefreshLayout
                            page.j1 = false
                            page.B = false
                            (binding!!.recyclerView as RecyclerView).setPadding(
                                0, 0, 0,
                                (60.0f * hostContext().resources.displayMetrics.density + 0.5f).toInt()
                            )
                            ((binding!!.bottomBar as BottomBarBinding).rightEntry as RelativeLayout).alpha = 0.6f
                            ((binding!!.bottomBar as BottomBarBinding).leftEntry as RelativeLayout).alpha = 0.6f
                            // The edit panel gets the fragment's current selectedItems, once the
                            // screen is already in edit layout.
                            FileActionsFragment.showEditPanel(this, selectedItems, 6)
                        }
                    } else {
                        fragment.run {
                            ((binding!!.titleBar as TitleBarBinding).ivBack as ImageView).visibility = View.VISIBLE
                            ((binding!!.titleBar as TitleBarBinding).leftText as TextView).visibility = View.GONE
                            ((binding!!.titleBar as TitleBarBinding).rightText as TextView).visibility = View.GONE
                            ((binding!!.titleBar as TitleBarBinding).actionsView as LinearLayout).visibility = View.VISIBLE
                            (binding!!.ivAction as ImageView).visibility = View.VISIBLE
                            // updateHeader() runs before the title is set, so the title saved on
                            // entry wins over any title it writes.
                            updateHeader()
                            ((binding!!.titleBar as TitleBarBinding).titleText as TextView).text = selectionTitle
                            val page = binding!!.page as PageRefreshLayout
                            page.j1 = true
                            page.B = true
                            (binding!!.recyclerView as RecyclerView).setPadding(0, 0, 0, 0)
                            ((binding!!.bottomBar as BottomBarBinding).rightEntry as RelativeLayout).alpha = 1f
                            ((binding!!.bottomBar as BottomBarBinding).leftEntry as RelativeLayout).alpha = 1f
                            onPreferencesChanged()
                        }
                    }
                    // A null touchSelector counts as inactive. In that case updateEditState runs
                    // with the inverse of the new edit state, and it is skipped while a touch
                    // selection is active.
                    if (fragment.touchSelector?.active != true) {
                        fragment.updateEditState(!forceRefresh)
                    }
                }
            }
        }
        // The result carries no value, so each call returns the shared unit instance.
        return UnitValue.INSTANCE
    }
}
