/*
 * Dispatches the actions of MyShareFragment by the type given at construction: paging setup,
 * cancelling shares, a guide dialog, back and cancel handling, select-all, a cancel confirmation
 * and copying a share link. Type 6 shows a confirmation whose callback is a type-1 handler, which
 * runs BatchShareOperation only when it receives true. Back and select-all check the list
 * adapter's toggle mode first. Back, cancel and the link copy all leave selection mode through
 * exitSelectMode, though back does so only while toggle mode is on. Every branch returns Unit.
 */
package app.filebrowser

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.files2.BaseFragment
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ShareModel
import app.global.AppGlobals
import app.login.DialogBinder
import app.log.LogHelper
import app.filebrowser.SharePageLoad
import app.data.TitleBarBinding
import app.log.LogHelper.Companion.attachRefreshFragment
import com.drake.brv.utils.bindingAdapter
import app.log.LogHelper.Companion.setupRefresh

class ShareActionHandler(@JvmField val fragment: MyShareFragment, @JvmField val type: Int) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (type) {
            0 -> {
                val pageRefreshLayout = obj as PageRefreshLayout
                // Sets SharePageLoad as the refresh block of the given layout, so the list's page
                // loads go through it.
                pageRefreshLayout.setupRefresh(block = SharePageLoad(pageRefreshLayout, fragment))
            }
            1 -> {
                if (obj as Boolean) {
                    fragment.attachRefreshFragment(null, BatchShareOperation(fragment, null, 0))
                }
            }
            2 -> {
                CustomDialog.show(DialogBinder(R.layout.dialog_guide_share, 3))
                    .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
            }
            3 -> {
                val binding = fragment.binding!!
                val recyclerView = binding.rv as RecyclerView
                if (recyclerView.bindingAdapter.toggleMode) {
                    fragment.exitSelectMode()
                } else {
                    fragment.hostActivity.onBackPressed()
                }
            }
            4 -> {
                fragment.exitSelectMode()
            }
            5 -> {
                val binding = fragment.binding!!
                if ((binding.rv as RecyclerView).bindingAdapter.toggleMode) {
                    val binding2 = fragment.binding!!
                    // The current label text decides the direction. If it reads select all, every
                    // row is checked and the label switches to select nothing; otherwise the
                    // reverse happens. Outside toggle mode nothing changes.
                    if (((binding2.titleBar as TitleBarBinding).selectAllText as TextView).text ==
                        fragment.getString(R.string.file_select_all)
                    ) {
                        val binding3 = fragment.binding!!
                        ((binding3.titleBar as TitleBarBinding).selectAllText as TextView).setText(R.string.file_select_nothing)
                        val binding4 = fragment.binding!!
                        (binding4.rv as RecyclerView).bindingAdapter.checkedAll(true)
                    } else {
                        val binding3 = fragment.binding!!
                        ((binding3.titleBar as TitleBarBinding).selectAllText as TextView).setText(R.string.file_select_all)
                        val binding4 = fragment.binding!!
                        (binding4.rv as RecyclerView).bindingAdapter.checkedAll(false)
                    }
                }
            }
            6 -> {
                BaseFragment.showLaterTipDialog(
                    fragment, R.string.file_share_cancel_tip, null, null, ShareActionHandler(fragment, 1), 30
                )
            }
            else -> {
                // Only the share at index 0 of checkedShares() is copied.
                val shareModel = fragment.checkedShares()[0] as ShareModel
                val baseUrl: String
                if (shareModel.url.startsWith("https")) {
                    baseUrl = ""
                } else {
                    val device = fragment.getMainViewModel().device
                    if (device != null) {
                        val domain = device.domain
                        if (domain != null && domain.length > 0) {
                            val sb = StringBuilder("https://")
                            val device2 = fragment.getMainViewModel().device
                            baseUrl = sb.append(device2?.domain).toString()
                        } else {
                            baseUrl = AppGlobals.baseUrl
                        }
                    } else {
                        baseUrl = AppGlobals.baseUrl
                    }
                }
                // The copied text is the file_share_link label, a colon, the base and the url. A
                // space and the file_share_code text are added when the password is not empty; an
                // empty password adds nothing.
                val sb2 = StringBuilder()
                sb2.append(fragment.getString(R.string.file_share_link))
                sb2.append(":")
                sb2.append(baseUrl)
                sb2.append(shareModel.url)
                if (shareModel.password.length > 0) {
                    sb2.append(" ")
                    sb2.append(fragment.getString(R.string.file_share_code, shareModel.password))
                }
                val clipboardManager = fragment.requireAppContext().getSystemService("clipboard") as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, sb2.toString()))
                if (clipboardManager.hasPrimaryClip()) {
                    val primaryClip = clipboardManager.primaryClip!!
                    primaryClip.getItemAt(0).text
                }
                // The success toast and exitSelectMode run right after setPrimaryClip, whatever
                // the hasPrimaryClip check finds.
                LogHelper.showToastRes(R.string.file_share_copy_success)
                fragment.exitSelectMode()
            }
        }
        return Unit
    }
}
