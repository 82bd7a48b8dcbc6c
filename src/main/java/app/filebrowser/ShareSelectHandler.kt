/*
 * Handles selection callbacks for the share list as a three-argument function, and mode chooses
 * between two behaviours. In mode 0 each call sets the row's edit flag. When modeChanged is also
 * true, it switches MyShareFragment's title bar, refresh layout and list padding between select
 * mode and normal mode, then launches a TransferFlowCoroutine in the fragment's lifecycle scope.
 * Any other mode sets the row's checked flag and, while the adapter is in toggle mode, refreshes
 * the selected count, the select-all text and the copy option in the fragment's open dialog,
 * ending toggle mode once nothing is checked.
 */
package app.filebrowser

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backup.TransferFlowCoroutine
import app.data.TitleBarBinding
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ShareModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * fragment.binding is dereferenced with !! on each call, so every call reads the fragment's
 * current view.
 */
class ShareSelectHandler(
    val adapter: RecyclerSetupScope,
    val fragment: MyShareFragment,
    val mode: Int
) : (Int, Boolean, Boolean) -> Unit {
    override fun invoke(position: Int, checked: Boolean, modeChanged: Boolean) {
        when (mode) {
            0 -> {
                // The model is updated and notifyChange redraws its row before any bar change.
                val item = adapter.getModel(position) as ShareModel
                item.edit = checked
                item.notifyChange()
                // The bar work runs only when modeChanged is true; other calls touch only their
                // own model.
                if (modeChanged) {
                    val titleBinding = fragment.binding!!.titleBar as TitleBarBinding
                    if (checked) {
                        (titleBinding.startIcon as ImageView).visibility = View.GONE
                        (titleBinding.startText as TextView).visibility = View.VISIBLE
                        (titleBinding.endIcon as ImageView).visibility = View.GONE
                        (titleBinding.endText as TextView).apply {
                            visibility = View.VISIBLE
                            setText(R.string.file_select_all)
                        }
                        (titleBinding.titleText as TextView).text = fragment.getString(
                            R.string.file_selected_title,
                            (fragment.binding!!.rv as RecyclerView).bindingAdapter.checkedPosition.size.toString()
                        )
                        (fragment.binding!!.pageRefresh as PageRefreshLayout).apply {
                            j1 = false
                            B = false
                        }
                        // 60dp converted to pixels, rounded to the nearest: at density 3.0, 60 × 3
                        // + 0.5 = 180.5 gives 180; at 2.625, 157.5 + 0.5 gives 158.
                        val bottomPadding = (60.0f * fragment.requireAppContext().resources.displayMetrics.density + 0.5f).toInt()
                        (fragment.binding!!.rv as RecyclerView).setPadding(0, 0, 0, bottomPadding)
                    } else {
                        (titleBinding.startIcon as ImageView).visibility = View.VISIBLE
                        (titleBinding.endIcon as ImageView).visibility = View.VISIBLE
                        (titleBinding.startText as TextView).visibility = View.GONE
                        (titleBinding.endText as TextView).visibility = View.GONE
                        (titleBinding.titleText as TextView).setText(R.string.home_my_share)
                        (fragment.binding!!.pageRefresh as PageRefreshLayout).apply {
                            j1 = true
                            B = true
                        }
                        (fragment.binding!!.rv as RecyclerView).setPadding(0, 0, 0, 0)
                    }
                    (fragment.lifecycleScope).launch(block = TransferFlowCoroutine(checked, fragment, null, 9))
                }
            }
            else -> {
                val item = adapter.getModel(position) as ShareModel
                item.checked = checked
                item.notifyChange()
                // The count, the end text and the dialog are updated only while select mode is on.
                if (adapter.isToggleMode) {
                    val titleBinding = fragment.binding!!.titleBar as TitleBarBinding
                    (titleBinding.titleText as TextView).text = fragment.getString(
                        R.string.file_selected_title,
                        (fragment.binding!!.rv as RecyclerView).bindingAdapter.checkedPosition.size.toString()
                    )
                    // A true third flag shows the select-nothing text; otherwise the bar shows
                    // select-all.
                    if (modeChanged) {
                        (titleBinding.endText as TextView).setText(R.string.file_select_nothing)
                    } else {
                        (titleBinding.endText as TextView).setText(R.string.file_select_all)
                    }
                    val dialog: CustomDialog? = fragment.dialog
                    // With no dialog open, or one without a custom view, the copy option is left
                    // alone.
                    val customView = dialog?.customView
                    if (customView != null) {
                        val layoutCopy = customView.findViewById<LinearLayout>(R.id.ll_copy)
                        val selectedList = fragment.selectedItems
                        // Copy shows only for exactly one selection whose status is 1; more than
                        // one hides it, and zero leaves it unchanged.
                        if (selectedList.size == 1) {
                            if ((selectedList[0] as ShareModel).status == 1) {
                                layoutCopy.visibility = View.VISIBLE
                            } else {
                                layoutCopy.visibility = View.GONE
                            }
                        } else if (selectedList.size > 1) {
                            layoutCopy.visibility = View.GONE
                        }
                    }
                    // Unticking the last row leaves select mode.
                    if (adapter.checkedPosition.size == 0) {
                        adapter.cancelToggle()
                    }
                }
            }
        }
    }
}
