/*
 * Dispatches the tag screen's callbacks by a numeric id: going back, creating a tag, selecting
 * all, filling the tag-list request, editing one tag and confirming deletion. Deletion takes two
 * steps. The default branch shows a confirm dialog whose result comes back through a new instance
 * with id 1, and that instance launches deleteCheckedTags only when the result is true.
 */
package app.filebrowser

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.TitleBarBinding
import app.fade.RequestBuilder
import app.fade.param
import app.files2.BaseFragment
import app.login.DialogBinder3
import app.mime.setJsonBody
import app.log.LogHelper.Companion.launchScope
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TagModel
import com.drake.brv.utils.bindingAdapter

class FileSelectActions(val fragment: TagFragment, val id: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (id) {
            0 -> fragment.hostActivity.onBackPressed()

            // Here p1 must be a Boolean, and a null or any other type throws on the cast.
            1 -> if (p1 as Boolean) {
                launchScope(fragment, null, { fragment.deleteCheckedTags() }, 7)
            }

            2 -> {
                fragment.logEvent("event_function_label_create", null)
                fragment.showCreateTagDialog()
            }

            3 -> fragment.handleBackPressed()

            4 -> {
                // In toggle mode the action bar text decides the direction. If it reads the
                // select-all string, every item is ticked and the label changes to select-nothing;
                // otherwise all ticks are cleared and the label changes back. Outside toggle mode
                // the same button opens the create dialog.
                if ((fragment.binding!!.releasing as RecyclerView).bindingAdapter.toggleMode) {
                    if (((fragment.binding!!.header as TitleBarBinding).actionBar as TextView).text ==
                        fragment.getString(R.string.file_select_all)
                    ) {
                        ((fragment.binding!!.header as TitleBarBinding).actionBar as TextView)
                            .setText(R.string.file_select_nothing)
                        (fragment.binding!!.releasing as RecyclerView).bindingAdapter.checkedAll(true)
                    } else {
                        ((fragment.binding!!.header as TitleBarBinding).actionBar as TextView)
                            .setText(R.string.file_select_all)
                        (fragment.binding!!.releasing as RecyclerView).bindingAdapter.checkedAll(false)
                    }
                } else {
                    fragment.showCreateTagDialog()
                }
            }

            5 -> {
                // Here p1 must be the RequestBuilder, and the tag list is always requested from
                // offset 0 with at most 100 entries.
                val request = p1 as RequestBuilder
                request.param("accessToken", fragment.appViewModel().accessToken)
                request.urlBuilder.addQueryParameter("deviceId", fragment.appViewModel().device!!.deviceId)
                request.setJsonBody(
                    "kid" to fragment.appViewModel().kid,
                    "sort_type" to 2,
                    "offset" to 0,
                    "len" to 100
                )
            }

            6 -> {
                // Only the first checked tag is edited, and with nothing checked the lookup at
                // index 0 throws.
                val model = TagFragment.checkedTags(fragment)[0] as TagModel
                CustomDialog.show(DialogBinder3(15, model, fragment, false))
                    .setDialogLifecycleCallback(TagDialogCallback(fragment, 1))
                    .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
            }

            else -> BaseFragment.showConfirmDialog(
                fragment,
                R.string.file_tag_delete_tip,
                null,
                null,
                FileSelectActions(fragment, 1),
                30
            )
        }
    }
}
