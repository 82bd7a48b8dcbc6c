/*
 * Reacts to selection events in SearchFragment's result list, reading the three callback arguments
 * as a position, a flag and a second flag. Type 0 copies the flag into the file's checked state.
 * In toggle mode it also refreshes the title-bar count and the select-all label, and leaves toggle
 * mode once nothing is checked. Other types copy the flag into the file's edit state. When the
 * second flag is true, they switch the screen between its selection layout and its normal layout
 * and then launch TransferFlowCoroutine with the flag. Each branch calls notifyChange on the model
 * so its bound views update.
 */
package app.filebrowser

import com.drake.brv.BindingAdapter as RecyclerSetupScope
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import kotlinx.coroutines.launch
import app.data.TitleBarBinding
import app.backup.TransferFlowCoroutine
import com.drake.brv.utils.bindingAdapter

class SelectionHandler(
    @JvmField val adapter: RecyclerSetupScope,
    @JvmField val fragment: SearchFragment,
    @JvmField val type: Int
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?): Any? {
        val position = obj as Int
        val flag = obj2 as Boolean
        val lastFlag = obj3 as Boolean
        when (type) {
            0 -> {
                val fileModel = adapter.getModel(position) as FileModel
                // The model's checked field is updated here, before the checked count is read
                // below.
                fileModel.checked = flag
                fileModel.notifyChange()
                if (adapter.toggleMode) {
                    val binding = fragment.binding!!
                    val titleText = (binding.titleBar as TitleBarBinding).titleText as TextView
                    val binding2 = fragment.binding!!
                    // The count comes from checkedPositions, so the title shows how many rows are
                    // currently checked. For example, 3 checked rows give the file_selected_title
                    // text filled with "3".
                    val size = (binding2.recyclerView as RecyclerView).bindingAdapter.checkedPositions.size
                    titleText.setText(fragment.getString(R.string.file_selected_title, size.toString()))
                    // When the third argument is true the label offers to select nothing;
                    // otherwise it offers to select all.
                    if (lastFlag) {
                        val binding3 = fragment.binding!!
                        ((binding3.titleBar as TitleBarBinding).selectAllText as TextView).setText(R.string.file_select_nothing)
                    } else {
                        val binding3 = fragment.binding!!
                        ((binding3.titleBar as TitleBarBinding).selectAllText as TextView).setText(R.string.file_select_all)
                    }
                    // Once the last checked item is cleared, toggle() takes the adapter out of
                    // toggle mode.
                    if (adapter.checkedPositions.size == 0) {
                        adapter.toggle()
                    }
                }
            }
            else -> {
                val fileModel = adapter.getModel(position) as FileModel
                // The edit flag is set on every call of this branch, while the layout switch below
                // runs only when the third argument is true.
                fileModel.edit = flag
                fileModel.notifyChange()
                if (lastFlag) {
                    fragment.onToggleChanged()
                    // Entering selection shows the select layout, cancel text and select-all text,
                    // and hides the back image, default layout and bottom layout. Visibility 0 is
                    // View.VISIBLE and 8 is View.GONE.
                    if (flag) {
                        val binding5 = fragment.binding!!
                        ((binding5.titleBar as TitleBarBinding).selectLayout as RelativeLayout).visibility = 0
                        val binding6 = fragment.binding!!
                        (binding6.bottomLayout as RelativeLayout).visibility = 8
                        val binding7 = fragment.binding!!
                        ((binding7.titleBar as TitleBarBinding).backImage as ImageView).visibility = 8
                        val binding8 = fragment.binding!!
                        ((binding8.titleBar as TitleBarBinding).cancelText as TextView).visibility = 0
                        val binding9 = fragment.binding!!
                        ((binding9.titleBar as TitleBarBinding).selectAllText as TextView).visibility = 0
                        val binding10 = fragment.binding!!
                        ((binding10.titleBar as TitleBarBinding).defaultLayout as RelativeLayout).visibility = 8
                        val binding11 = fragment.binding!!
                        val titleText = (binding11.titleBar as TitleBarBinding).titleText as TextView
                        val binding12 = fragment.binding!!
                        val size = (binding12.recyclerView as RecyclerView).bindingAdapter.checkedPositions.size
                        titleText.setText(fragment.getString(R.string.file_selected_title, size.toString()))
                        val binding13 = fragment.binding!!
                        val pageRefreshLayout = binding13.refreshLayout as PageRefreshLayout
                        pageRefreshLayout.j1 = false
                        pageRefreshLayout.B = false
                        // A bottom padding of 60dp is converted to pixels with rounding. At a
                        // density of 3.0 this gives 60 * 3.0 + 0.5 = 180.5, which truncates to
                        // 180.
                        val binding14 = fragment.binding!!
                        (binding14.recyclerView as RecyclerView).setPadding(
                            0, 0, 0,
                            (60.0f * fragment.requireAppContext().resources.displayMetrics.density + 0.5f).toInt()
                        )
                    } else {
                        // Leaving selection reverses each visibility set above, sets the two
                        // refresh-layout fields back to true and removes the bottom padding.
                        val binding15 = fragment.binding!!
                        ((binding15.titleBar as TitleBarBinding).backImage as ImageView).visibility = 0
                        val binding16 = fragment.binding!!
                        ((binding16.titleBar as TitleBarBinding).cancelText as TextView).visibility = 8
                        val binding17 = fragment.binding!!
                        ((binding17.titleBar as TitleBarBinding).selectAllText as TextView).visibility = 8
                        val binding18 = fragment.binding!!
                        ((binding18.titleBar as TitleBarBinding).defaultLayout as RelativeLayout).visibility = 0
                        val binding19 = fragment.binding!!
                        ((binding19.titleBar as TitleBarBinding).selectLayout as RelativeLayout).visibility = 8
                        val binding20 = fragment.binding!!
                        (binding20.bottomLayout as RelativeLayout).visibility = 0
                        val binding21 = fragment.binding!!
                        val pageRefreshLayout2 = binding21.refreshLayout as PageRefreshLayout
                        pageRefreshLayout2.j1 = true
                        pageRefreshLayout2.B = true
                        val binding22 = fragment.binding!!
                        (binding22.recyclerView as RecyclerView).setPadding(0, 0, 0, 0)
                    }
                    // The coroutine is launched in both directions of the switch and receives the
                    // same flag that chose the layout.
                    fragment.lifecycleScope.launch(
                        block = TransferFlowCoroutine(flag, fragment, null, 11)
                    )
                }
            }
        }
        return Unit
    }
}
