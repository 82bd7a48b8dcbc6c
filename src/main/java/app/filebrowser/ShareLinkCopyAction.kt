/*
 * Handles the share info screen's actions by code. Code 0 goes back on the host activity, and code
 * 1 copies the share link with its access code to the clipboard. Code 2 asks for confirmation
 * before cancelling the share. Any higher code is that confirmation's callback, which launches the
 * cancel request only when it receives true.
 */
package app.filebrowser

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.device3.BranchedSuspendLambda
import app.files2.BaseFragment
import app.global.AppGlobals
import app.log.LogHelper
import com.dalmerix.cloud.R

class ShareLinkCopyAction(private val fragment: ShareInfoFragment, private val code: Int) : Function1<Any?, Unit> {
    
    override fun invoke(p1: Any?) {
        when (code) {
            0 -> fragment.hostActivity.onBackPressed()
            1 -> {
                // 准备链接头部
                val head = if (fragment.shareInfo.url.startsWith("https")) ""
                           else if (!fragment.getMainViewModel().device?.domain.isNullOrEmpty()) "https://" + fragment.getMainViewModel().device?.domain
                           else AppGlobals.baseUrl
                
                val shareStr = buildString {
                    append(fragment.getString(R.string.file_share_link)).append(":")
                    append(head).append(fragment.shareInfo.url)
                    // With an empty password only the link is copied.
                    if (fragment.shareInfo.password.isNotEmpty()) {
                        append(" ").append(fragment.getString(R.string.file_share_code, fragment.shareInfo.password))
                    }
                }
                
                val clipboard = fragment.requireAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(null, shareStr))
                
                if (clipboard.hasPrimaryClip()) {
                    clipboard.primaryClip!!.getItemAt(0).text
                }
                LogHelper.showToastRes(R.string.file_share_copy_success)
            }
            // The dialog calls back into this class with code 3, whose argument is the user's
            // choice.
            2 -> BaseFragment.showLaterTipDialog(fragment, R.string.file_share_cancel_tip, null, null, ShareLinkCopyAction(fragment, 3), 30)
            else -> {
                // The argument must be a Boolean; null or any other type throws here.
                val isConfirmed = p1 as Boolean
                if (isConfirmed) {
                    LogHelper.launchScope(fragment, null, BranchedSuspendLambda(fragment, null, 18), 7)
                }
            }
        }
    }
}
