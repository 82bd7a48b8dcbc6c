/*
 * Runs one of the space file screen's actions, chosen by the action code given at construction.
 * Codes 0 to 3 open the select screen, launch a fragment task, leave the activity, or toggle
 * select-all. Any other code shows the passed file's display name in the label, and only that
 * branch reads the invoke argument.
 */
package app.filebrowser

import android.os.Bundle
import app.files2.FragmentTask
import com.drake.brv.utils.bindingAdapter
import app.log.LogHelper.Companion.launchScope as launchInScope
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

class ShareActionHandler2(
    val f: SpaceFileFragment,
    private val action: Int
) : (Any?) -> Unit {

    override fun invoke(v: Any?) {
        when (action) {
            0 -> {
                val bundle = Bundle()
                bundle.putInt("opr", 0)
                f.navigateTo(SpaceSelectFragment().apply { arguments = bundle })
            }

            1 -> {
                launchInScope(f, null, FragmentTask(f, null, 3), 7)
            }

            2 -> {
                App.instance.pendingCallbacks.clear()
                // Pending callbacks are cleared before the host activity finishes.
                f.hostActivity.finish()
            }

            3 -> {
                // The label's current text holds the toggle state. While it reads the select-all
                // string, a tap selects every item and switches the label to select-nothing;
                // otherwise every item is deselected and the label switches back.
                val status = f.binding!!.selectAllText.text == f.getString(R.string.file_select_all)
                if (status) {
                    f.binding!!.selectAllText.setText(R.string.file_select_nothing)
                    f.binding!!.recyclerView.bindingAdapter.selectAll(true)
                } else {
                    f.binding!!.selectAllText.setText(R.string.file_select_all)
                    f.binding!!.recyclerView.bindingAdapter.selectAll(false)
                }
            }

            else -> {
                // A non-null value that is not a FileModel throws ClassCastException here, and
                // null leaves the label unchanged.
                val model = v as FileModel?
                if (model != null) {
                    f.binding!!.label.isSelected = true
                    f.binding!!.label.text = f.mainViewModel.getDisplayName(
                        f.requireAppContext(),
                        model
                    )
                }
            }
        }
    }
}
