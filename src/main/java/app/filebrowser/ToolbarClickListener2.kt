/*
 * Handles RecycleBinFragment toolbar and refresh callbacks, selected by i. 0 shows the recycle bin
 * help dialog, 1 and 2 handle back navigation, 3 drives the select-all button, and any other value
 * sets up a refresh on the PageRefreshLayout passed in.
 */
package app.filebrowser

import app.filebrowser.FolderSelectJob as FileActionCoroutine
import app.files2.BaseFragment as BaseFileFragment
import app.files2.FileActionHandler
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import app.log.LogHelper.Companion.setupRefresh

class ToolbarClickListener2(
    private val fragment: RecycleBinFragment,
    private val i: Int,
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        val i1 = i
        when (i1) {
            0 -> {
                fragment.showCustomDialog(
                    R.string.file_recycle_bin_help_title,
                    R.string.file_recycle_bin_help_message,
                )
                return
            }

            1 -> {
                // While the list is in toggle mode, back goes to the fragment's handleBackPressed;
                // otherwise the host activity's back handling runs.
                if (fragment.binding!!.rv.bindingAdapter.toggleMode) {
                    fragment.handleBackPressed()
                } else {
                    fragment.hostActivity.onBackPressed()
                }
                return
            }

            2 -> {
                fragment.handleBackPressed()
                return
            }

            3 -> {
                fragment.binding!!.apply {
                    // In selection mode the button toggles select all / select nothing
                    if (rv.bindingAdapter.toggleMode) {
                        // The toggle depends on the label text. When it reads the select-all
                        // string, every item is checked and the label flips; otherwise all items
                        // are unchecked.
                        if (titleBar.selectAllText.text == fragment.getString(R.string.file_select_all)) {
                            titleBar.selectAllText.setText(R.string.file_select_nothing)
                            rv.bindingAdapter.checkedAll(true)
                        } else {
                            titleBar.selectAllText.setText(R.string.file_select_all)
                            rv.bindingAdapter.checkedAll(false)
                        }
                        return@invoke
                    }
                    // Outside selection mode, the button shows the clear tip dialog, with
                    // FileActionHandler variant 0 as its action.
                    BaseFileFragment.showLaterTipDialog(
                        fragment,
                        R.string.file_recycle_bin_clear_tip,
                        null,
                        null,
                        FileActionHandler(fragment, 0),
                        30
                    )
                    return@invoke
                }
            }

            else -> {
                // The cast throws if p1 is null or not a PageRefreshLayout.
                val refreshLayout = p1 as PageRefreshLayout
                refreshLayout.setupRefresh(
                    block = FileActionCoroutine(refreshLayout, fragment, 6)
                )
                return
            }
        }
    }
}
