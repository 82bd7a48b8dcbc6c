/*
 * Holds two suspend routines for the file pages. One creates a share link for the current
 * selection and either copies it or opens the system share sheet. The other tears down a signed-in
 * session and navigates away. Only the share routine is reached through invoke, using the fields
 * stored by the secondary constructor. logout takes everything as parameters and uses no field.
 * Both run their network or tunnel work on the IO dispatcher and resume in the caller's context
 * for toasts, clipboard, dialogs and navigation.
 */
package app.files2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ShareModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.qiyukf.unicorn.api.Unicorn
import com.tencent.mmkv.MMKV
import app.login.TelriBexActions
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.global.AppGlobals
import app.log.LogHelper
import app.token.TokenFetcher
import app.factory.DeviceFragmentFactory
import app.widget.LoadingDialog
import app.device3.BindListFragment as DeviceListFragment
import app.login.LoginFragment
import backup.BackupManager
import backup.BackupManager2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ShareOrLogoutCoroutine() : suspend (CoroutineScope) -> Unit {

    /**
     * These fields keep their defaults unless the secondary constructor runs. invoke treats a null
     * shareFragment as nothing to do.
     */
    private var shareFragment: FileActionsFragment? = null
    private var shareExpire = false
    private var shareCode = false
    private var toShareSheet = false
    private var shareDialog: CustomDialog? = null

    /**
     * The share dialog's launch form (ShareOptionClickListener): the link for the selection with
     * the dialog's choices ([expire]: the second, lasting option; [code]: with an extraction code),
     * copied ([share] false) or sent to the system share sheet.
     */
    constructor(fragment: FileActionsFragment, expire: Boolean, code: Boolean, share: Boolean, dialog: CustomDialog, continuation: Any?) : this() {
        shareFragment = fragment
        shareExpire = expire
        shareCode = code
        toShareSheet = share
        shareDialog = dialog
    }

    override suspend fun invoke(scope: CoroutineScope) {
        // shareDialog is set together with shareFragment, so the !! below cannot fail once this
        // check passes.
        val fragment = shareFragment ?: return
        share(fragment, shareExpire, shareCode, toShareSheet, shareDialog!!, scope)
    }

    suspend fun share(
        fileActionsFragment: FileActionsFragment,
        expire: Boolean,
        code: Boolean,
        share: Boolean,
        dialog: CustomDialog,
        coroutineScope: CoroutineScope,
    ) {
        // Needs at least one selected file, because the title below reads selectedFiles()[0],
        // which throws on an empty selection.
        val files = fileActionsFragment.selectedFiles()
        val filePaths = ArrayList<String?>()
        for (file in files) {
            filePaths.add(file.path)
        }
        // Worked example: expire true and code false send downloadExpire 0 and hasPassword 0.
        // Expire false and code true send 1 and 1.
        val downloadExpire = if (expire) 0 else 1
        val hasPassword = if (code) 1 else 0
        // With three files selected, the title is file_detail_name formatted with the first file's
        // name and 3. A single file uses its own name, and the !! throws if that name is null.
        val uniq = if (fileActionsFragment.selectedFiles().size > 1)
            fileActionsFragment.getString(
                R.string.file_detail_name,
                fileActionsFragment.selectedFiles()[0].name,
                fileActionsFragment.selectedFiles().size
            )
        else fileActionsFragment.selectedFiles()[0].name!!

        // The request runs on IO through ShareRequestFiller. await suspends this coroutine, and
        // the result must be a ShareModel or the cast throws.
        val shareResp = DeferredAwaiter(
            coroutineScope.async(Dispatchers.IO) {
                fileActionsFragment.apiCall(
                    ShareRequestFiller(
                        fileActionsFragment, uniq, hasPassword, downloadExpire, filePaths
                    ),
                )
            }
        ).await() as ShareModel
        // links without a host get the device's domain or the default host
        val baseUrl = if (!shareResp.url.contains("https")) {
            // Starts from the default host and switches to https plus the device domain when a
            // device with a non-empty domain is set.
            var baseUrl = AppGlobals.baseUrl
            if (fileActionsFragment.session().device != null) {
                if (!fileActionsFragment.session().device?.domain.isNullOrEmpty()) {
                    baseUrl = "https://${fileActionsFragment.session().device?.domain}"
                }
            }
            baseUrl
        } else {
            ""
        }
        if (!share) {
            // The copied text is the link label, a colon, the prefix and the returned url. A space
            // and the formatted code follow only when the response carries a password.
            val myShare = fileActionsFragment.getString(R.string.file_share_link) + ":" + baseUrl + shareResp.url + if (shareResp.password.isEmpty()) "" else " " + fileActionsFragment.getString(
                R.string.file_share_code,
                shareResp.password
            )
            val clipboard = fileActionsFragment.appContext()
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(null, myShare)
            clipboard.setPrimaryClip(clip)
            if (clipboard.hasPrimaryClip()) {
                val item = clipboard.primaryClip!!.getItemAt(0)
                item.text
            }
            LogHelper.showToastRes(R.string.file_share_copy_success)
        } else {
            // Same link text as the copy branch, preceded by the share message and a blank line.
            val myShare =
                fileActionsFragment.getString(R.string.file_share_message) + "\n\n" + fileActionsFragment.getString(
                    R.string.file_share_link
                ) + ":" + baseUrl + shareResp.url + if (shareResp.password.isEmpty()) "" else " " + fileActionsFragment.getString(
                    R.string.file_share_code,
                    shareResp.password
                )
            // A plain-text ACTION_SEND is wrapped in a chooser titled file_share_others, so the
            // user picks the receiving app.
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, myShare)
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            fileActionsFragment.startActivity(
                Intent.createChooser(
                    shareIntent, fileActionsFragment.getString(R.string.file_share_others)
                )
            )
        }
        // Reached only after the request succeeded. If it throws, the dialog stays open and the
        // selection is kept.
        dialog.dismiss()
        fileActionsFragment.resetSelection()
    }

    /**
     * Every teardown step is inside the first try. Any exception there dismisses the dialog and
     * is rethrown to the caller, so Unicorn, action and navigation never run. A failure in the second block only
     * dismisses the dialog.
     */
    suspend fun logout(
        baseFragment: BaseFragment,
        loadingDialog: LoadingDialog,
        action: (() -> Unit)?,
        includeToken: Boolean,
        bind: Boolean,
        refreshToken: Boolean,
    ) {
        try {
            if (com.lzx.starrysky.StarrySky.with().b()) {
                val mainActivity: MainActivity =
                    baseFragment.requireActivity() as MainActivity
                mainActivity.getService().stop()
                com.lzx.starrysky.StarrySky.with().n()
                com.lzx.starrysky.StarrySky.with().a()
            }
            // The two backup managers are stopped only when a device serial is known and the
            // matching flag is true in the session's own MMKV store. That store is read before
            // session().reset() runs.
            if (baseFragment.session().device?.sn != null && MMKV.mmkvWithID(
                    baseFragment.session().mmkvId()
                )
                    .decodeBool("backup_enable")
            ) {
                BackupManager.stopBackup(baseFragment.appContext())
            }
            if (baseFragment.session().device?.sn != null && MMKV.mmkvWithID(
                    baseFragment.session().mmkvId()
                )
                    .decodeBool("wechat_enable")
            ) {
                BackupManager2.stop(baseFragment.appContext())
            }
            baseFragment.session().reset()
            // includeToken also empties the device token and device in memory and the device_token
            // entry in the default MMKV store. TokenFetcher.token is cleared in every case.
            if (includeToken) {
                baseFragment.session().deviceToken = ""
                baseFragment.session().device = null
                MMKV.defaultMMKV()
                    .encode("device_token", "")
            }
            TokenFetcher.token = ""
            // The device tunnel is stopped on the IO dispatcher (TelriBexActions 0). The code below
            // continues in the caller's context.
            withContext(Dispatchers.IO) {
                @Suppress("UNCHECKED_CAST") (TelriBexActions(2, null, 0) as suspend CoroutineScope.() -> Any?)(this)
            }
        } catch (e: Exception) {
            loadingDialog.dismiss()
            throw e
        }
        // Navigation picks one target. bind goes to the device list whatever refreshToken is.
        // Otherwise refreshToken clears the tokens and opens login, and with neither flag the page
        // comes from DeviceFragmentFactory.
        try {
            Unicorn.setUserInfo(null)
            loadingDialog.dismiss()
            // action runs after the dialog is dismissed and before any navigation.
            action?.invoke()
            if (bind) {
                baseFragment.hostActivity.startAlone(DeviceListFragment().apply { arguments = Bundle() })
            } else {
                if (refreshToken) {
                    baseFragment.session().accessToken = ""
                    MMKV.defaultMMKV()
                        .encode("login_token", "")
                    MMKV.defaultMMKV().encode("refresh_token", "")
                    baseFragment.hostActivity.startAlone(LoginFragment().apply { arguments = Bundle() })
                } else {
                    // Stored tokens survive only when rememberLogin is on. The device is cleared
                    // either way.
                    if (!baseFragment.session().rememberLogin) {
                        baseFragment.session().accessToken = ""
                        MMKV.defaultMMKV()
                            .encode("login_token", "")
                        MMKV.defaultMMKV()
                            .encode("refresh_token", "")
                    }
                    baseFragment.session().device = null
                    baseFragment.hostActivity.startAlone(DeviceFragmentFactory.newFragment(null, 15))
                }
            }
        } catch (ignored: Exception) {
            loadingDialog.dismiss()
        }
    }
}
