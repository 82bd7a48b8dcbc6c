/*
 * Handles UploadFileFragment's callbacks, one branch per kind. The branches show the chosen target
 * path, hook a page's refresh to a PageTask, show the upload guide dialog, go back, open
 * SpaceSelectFragment to pick a target, start the path action with a default path, or toggle
 * select all. Several branches read the owner's binding, so the owner's view must exist when they
 * are called.
 */
package app.filebrowser

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import kotlin.Function1 as Callback1
import app.log.LogHelper as NetScopes
import app.tasks.PageTask
import app.login.DialogBinder
import app.files2.PathActionTask
import com.drake.brv.utils.bindingAdapter

// Callbacks of UploadFileFragment, selected by kind
class SpaceFragmentActions(val owner: UploadFileFragment, val kind: Int) : Callback1<Any?, Any> {
    /**
     * Only kinds 0 and 1 read value. The other kinds ignore it, and every branch returns Unit.
     */
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                // A null model leaves the upload target's path label unchanged.
                val model = value as FileModel?
                if (model != null) {
                    // isSelected lets the label scroll as a marquee when its ellipsize is set to
                    // marquee. The text is the view model's display path for the model.
                    owner.run {
                        (binding!!.label as TextView).isSelected = true
                        (binding!!.label as TextView).text = getViewModel().getDisplayPath(hostContext(), model)
                    }
                }
            }
            1 -> {
                // The cast throws unless value is a PageRefreshLayout.
                val layout = value as PageRefreshLayout
                NetScopes.setupRefresh(layout, PageTask(owner, layout, null, 21))
            }
            2 -> {
                CustomDialog.show(DialogBinder(R.layout.dialog_guide_upload_file, 4))
                    .setMaskColor(owner.requireContext().getColor(R.color.dialog_mask))
            }

            3 -> {
                owner.hostActivity.onBackPressed()
            }
            4 -> {
                owner.trackEvent("event_file_upload_path", null)
                val bundle = Bundle()
                // opr 0 is the only argument SpaceSelectFragment receives.
                bundle.putInt("opr", 0)
                val fragment = SpaceSelectFragment()
                fragment.arguments = bundle
                owner.startFragment(fragment)
            }
            5 -> {
                owner.run {
                    // viewType 1 takes the current space's path and any other viewType takes the
                    // current folder's path. Either can be null when nothing is set.
                    val defaultPath = if (viewType == 1) {
                        getViewModel().space()?.path
                    } else {
                        (getViewModel().currentFolder.value as FileModel?)?.path
                    }
                    NetScopes.launchTask(this, null, PathActionTask(4, defaultPath, this, null), 7)
                }
            }
            else -> {
                owner.run {
                    // The label text decides the direction. While it reads file_select_all, every
                    // row is checked and the label switches; otherwise all checks are cleared and
                    // the label switches back.
                    if ((binding!!.selectAllText as TextView).text == getString(R.string.file_select_all)) {
                        (binding!!.selectAllText as TextView).setText(R.string.file_select_nothing)
                        val adapter = (binding!!.recyclerView as RecyclerView).bindingAdapter
                        // Toggle mode is turned on before checking all rows, and it is left as it
                        // is when clearing.
                        if (!adapter.toggleMode) {
                            adapter.toggle()
                        }
                        adapter.checkedAll(true)
                    } else {
                        (binding!!.selectAllText as TextView).setText(R.string.file_select_all)
                        (binding!!.recyclerView as RecyclerView).bindingAdapter.checkedAll(false)
                    }
                }
            }
        }
        return Unit
    }
}
