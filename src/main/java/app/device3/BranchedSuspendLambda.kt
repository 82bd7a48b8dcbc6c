package app.device3

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.efs.EfsCloseActions
import app.filebrowser.MyShareFragment
import app.filebrowser.FileListFragment
import event.EfsInvalidEvent
import org.greenrobot.eventbus.EventBus
import app.efs.EfsCloseFragment
import app.efs.EfsLoginActions
import app.efs.EfsLoginFragment
import app.efs.EfsSettingClickListener
import app.efs.EfsSettingFragment
import app.files2.focusAndShowKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation
import app.net.http.ServerConfig
import com.kyleduo.switchbutton.SwitchButton

/**
 * Coroutine jobs launched when an input dialog opens (kinds 3 and 6 the unbind / delete-user
 * confirmations, 16 the device input, 18 and 27 the storage-delete and Wi-Fi password dialogs,
 * 19 and 23 the space renames; 7, 9, 14, 20 and 27 the
 * cancellation, delete-user, storage-confirm, storage-replace and unbind inputs of
 * app.account.DialogBinder): once the dialog is laid out
 * (100 ms), [input] takes the focus and the soft keyboard opens for it. [owner] is the screen
 * whose scope runs the job.
 * The (screen, null, kind) form runs the encrypted space's requests: 11 closes the space with the
 * verify code (EfsCloseFragment) and 13 logs out of it (EfsSettingFragment), each leaving the
 * screen after; 12 reads the space's password hint into the login screen's tip (EfsLoginFragment).
 * The (screen, kind) form: 4 the remote-help switch and code of RemoteHelpFragment.
 */
class BranchedSuspendLambda(
    private val input: EditText?,
    private val owner: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(owner: Any?, continuation: Continuation<*>?, kind: Int) : this(null, owner, continuation, kind)

    /** The (screen, kind) form: 4 reads the remote-help state into RemoteHelpFragment. */
    constructor(owner: Any?, kind: Int) : this(null, owner, null, kind)

    /** The (screen, view, null, kind) form: 17 sets MyShareFragment's share dialog copy row ([view]). */
    constructor(owner: MyShareFragment, view: View, continuation: Continuation<*>?, kind: Int) : this(null, owner, continuation, kind) {
        this.view = view
    }

    private var view: View? = null

    override suspend fun invoke(scope: CoroutineScope) {
        // Every (input, owner, null, kind) caller is a focus job: the dialogs' kinds above and the
        // screens that focus their field on first load (FeedbackFragment 6, WlanPasswordFragment 11)
        if (input != null) {
            delay(100L)
            focusAndShowKeyboard(input)
            return
        }
        when (kind) {
            // The recent page's clear, after the user said yes (HomeClickHandler 3).
            24 -> app.home.RecentJobs(owner as app.home.RecentFragment, null, null, 24).invoke(scope)
            11 -> {
                val fragment = owner as EfsCloseFragment
                withContext(Dispatchers.IO) { ApiCallCoroutine.closeByVerifyCode(this, EfsCloseActions(fragment, 3)) }
                // The session holds no space any more: its tiles lead to setting one up.
                fragment.mainViewModel.efsEnabled = false
                fragment.mainViewModel.efsPath = ""
                // The space's file list under its settings leaves as for a space the device no longer has (230001)
                if (fragment.hostActivity.findFragment(FileListFragment::class.java) != null) EventBus.getDefault().post(EfsInvalidEvent())
                // Opened from the login page's reset link: the login of the space leaves with it too
                else if (fragment.hostActivity.findFragment(EfsLoginFragment::class.java) != null) fragment.popTo(EfsLoginFragment::class.java, true)
                else fragment.hostActivity.onBackPressed()
            }
            12 -> {
                val fragment = owner as EfsLoginFragment
                val space = withContext(Dispatchers.IO) { ApiCallCoroutine.getEfsSpace(this, EfsLoginActions(fragment, 5)) }
                (fragment.binding!!.tipText as TextView).text = space.pwd_tip
            }
            13 -> {
                val fragment = owner as EfsSettingFragment
                withContext(Dispatchers.IO) { ApiCallCoroutine.logoutEfsSpace(this, EfsSettingClickListener(fragment, 4)) }
                fragment.hostActivity.onBackPressed()
            }
            4 -> {
                val fragment = owner as RemoteHelpFragment
                val url = ServerConfig.baseUrl + "/fixer/v1/device/remoteHelp/status"
                val status = withContext(Dispatchers.IO) { fetchRemoteHelpStatus(url, RemoteHelpAction(fragment, 2)) }
                (fragment.binding.switchButton as SwitchButton).setCheckedNoEvent(status.isOpen)
                (fragment.binding.tvCode as TextView).text = status.authCode
            }
            17 -> {
                // When the dialog opens, its copy row follows the selection as the row checks do:
                // shown for exactly one share that is still valid (status 1), hidden otherwise.
                val selected = (owner as MyShareFragment).selectedItems
                view!!.visibility = if (selected.size == 1 && selected[0].status == 1) View.VISIBLE else View.GONE
            }
            /** 18: the share page's cancel after the user said yes (ShareLinkCopyAction 3). */
            18 -> {
                // The share is deleted (share/api/v2/deleteShare, CloudRequestLambda 26's body), then the page closes
                // with RESULT_OK (My shares loads again).
                val fragment = owner as app.filebrowser.ShareInfoFragment
                withContext(Dispatchers.IO) {
                    app.files2.deviceCall<Unit>("/share/api/v2/deleteShare", CloudRequestLambda(fragment, 26, arrayListOf(fragment.shareInfo.share_key)))
                }
                app.log.LogHelper.showToastRes(com.dalmerix.cloud.R.string.file_share_cancel_done)
                fragment.setResult(null)
                fragment.hostActivity.onBackPressed()
            }
            /** 20: the destination picker's encrypted-space row while the space is closed (SpaceListHandler 2). */
            20 -> {
                // The space's status (efs/space/get), then its enable page (not set up) or its login page, each
                // opened to pick a folder; their result comes back to the picker (1001, 1000).
                val fragment = owner as app.filebrowser.SpaceSelectFragment
                val status = withContext(Dispatchers.IO) {
                    app.files2.deviceCall<com.dalmerix.cloud.bean.EfsStatusResult>("/gateway/api/v1/efs/space/get", app.filebrowser.SpaceSelectAction(fragment, 1))
                }
                fragment.mainViewModel.efsEnabled = status.status == 1
                if (!fragment.mainViewModel.efsEnabled) fragment.startForResult(app.filebrowser.EfsPages.buildAction(0, 5, false, true) as app.files2.BaseFragment, 1001)
                else fragment.startForResult(app.filebrowser.EfsPages.pickRange(0, 5) as app.files2.BaseFragment, 1000)
            }
            else -> throw IllegalArgumentException("BranchedSuspendLambda kind $kind for $owner")
        }
    }
}
