package app.login

import app.account.ActionLambda
import app.account.ModifyLocalPasswordFragment
import app.account.changeLocalPassword
import app.device3.ApiCallCoroutine
import app.efs.EfsPwdFragment
import app.log.LogHelper
import app.mime.KvStore
import app.net.http.ServerConfig
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.EmailRkResult
import com.dalmerix.cloud.bean.ProfileResult
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.net.Net
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The suspend blocks R8 merged into one class (the callers' SuspendTask2(..., null, kind)); [kind]
 * picks the job and how [first], [second] and [third] are read.
 * 0 LoginFragment's cloud login by account and password; 28 EfsPwdFragment turns the encrypted space
 * on with the encrypted password and its tip; 11 the delete dialog's "my downloads" branch
 * (FileActionsFragment.showDeleteDialog, evrenex DialogClickListener 1): the phone's own files are removed;
 * 9 the add-to-album dialog's OK (ActionLambda 11: the fragment, the dialog, the checked albums' ids): the
 * selected files go into those albums (photoAlbum/batchAddFile through the gateway proxy, FileRequestAction2
 * 0), then the dialog closes and select mode ends.
 */
class SuspendTask2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The callers with two captured values: (first, second, null, kind). */
    constructor(first: Any?, second: Any?, continuation: Continuation<*>?, kind: Int) :
        this(first, second, null, continuation, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> cloudLogin(first as LoginFragment, second as String, third as String)
            3 -> changeLocalPassword(first as ModifyLocalPasswordFragment, second as String, third as String)
            28 -> {
                val fragment = first as EfsPwdFragment
                ApiCallCoroutine.openEfsSpace(scope, ActionLambda(fragment, second, third, 28))
                if (fragment.selectMode || fragment.encrypt) {
                    // Opened for a choice (the destination picker's 1001) or to encrypt: the new space is entered with its
                    // password (login reads pwd and kid from the same body); RESULT_OK lets the picker open its home, and
                    // the chosen files move into it, as after the login opened to encrypt.
                    val home = ApiCallCoroutine.loginEfsSpace(scope, ActionLambda(fragment, second, third, 28))
                    fragment.mainViewModel.efsEnabled = true
                    fragment.mainViewModel.efsPath = home.efs_home
                    if (fragment.selectMode) fragment.setResult(null)
                    else app.files2.FileMoveTask(fragment, fragment.mainViewModel.selected, null, null)(scope)
                }
                fragment.hostActivity.onBackPressed()
            }
            8 -> openEfs(first as app.files2.BaseCloudActivity, second as List<*>, third as android.content.Intent)
            11 -> deleteLocalFiles(second as (Any?) -> Any?, third as List<*>)
            9 -> {
                val fragment = first as app.files2.FileActionsFragment
                val albumIds = ArrayList((third as List<*>).map { it.toString() })
                withContext(Dispatchers.IO) { app.files2.deviceCall<Unit>("/gateway/api/v2/proxy", app.files2.FileRequestAction2(fragment, albumIds, 0)) }
                (second as com.kongzue.dialogx.dialogs.CustomDialog).dismiss()
                LogHelper.showToastRes(R.string.home_album_add_success)
                fragment.resetSelection()
            }
            else -> throw IllegalArgumentException("SuspendTask2 kind $kind")
        }
    }

    /**
     * Email accounts (login mode 2) send email + password, phone accounts area + phone + password
     * (RequestConfigurer 0 / 1). The tokens and the profile are kept as the SMS login keeps them; the
     * password only when "remember" is ticked.
     */
    private suspend fun cloudLogin(fragment: LoginFragment, account: String, password: String) {
        val email = fragment.loginMode == 2
        val result = withContext(Dispatchers.IO) {
            Net.post(ServerConfig.baseUrl + if (email) LOGIN_BY_EMAIL else LOGIN_BY_PASSWORD) {
                RequestConfigurer(account, password, if (email) 0 else 1).invoke(this)
            }.execute<EmailRkResult>()
        }
        MMKV.defaultMMKV().encode("login_pwd", if (fragment.rememberPassword) password else "")
        saveCloudLogin(fragment, account, email, result)
        LogHelper.showToastRes(R.string.login_success)
        val device = fragment.device
        if (device != null) LoginFragment.onLoginSuccess(fragment, device) else {
            // No device yet: the account's device list opens alone, as MainActivity opens it for a
            // cloud token without a device token.
            fragment.navigator.startAlone(app.device3.BindListFragment().apply { arguments = android.os.Bundle() })
        }
    }

    companion object {
        /**
         * Keeps a cloud login (password or code): the account, the tokens and the profile, in MMKV and
         * in the screens' model; the app is in cloud mode from now on.
         */
        @JvmStatic
        fun saveCloudLogin(fragment: app.files2.BaseFragment, account: String, email: Boolean, result: EmailRkResult) {
            val mmkv = MMKV.defaultMMKV()
            mmkv.encode("login_phone", account)
            mmkv.encode("login_token", result.accessToken)
            mmkv.encode("refresh_token", result.refreshToken)
            mmkv.encode("last_login_type", false)
            val profile = ProfileResult(result.phoneAreaCode, result.phone, if (email) account else "",
                result.nickName, account, result.userId, result.avatar)
            KvStore.saveUserInfo(profile)
            val model = fragment.mainViewModel
            model.profile = profile
            model.loginToken = result.accessToken
            model.lastLoginType = false
            (fragment.activity as? MainActivity)?.reloginInProgress = false
        }

        /**
         * Cloud password login: a phone account logs in where the code login does (loginByPhone takes
         * a password in place of the code); the email login's path is not in the source (LoginRoutes.kt).
         */
        const val LOGIN_BY_PASSWORD = "/account/api/cloud/v3/loginByPhone"
        const val LOGIN_BY_EMAIL = "/account/api/cloud/v3/loginByEmail"
    }

    /**
     * Kind 8 (BaseCloudActivity.openFiles): the encrypted space's status (efs/space/get; 1 = set up)
     * is kept in the session with the files to move, then the EFS screen opens.
     */
    private suspend fun openEfs(activity: app.files2.BaseCloudActivity, files: List<*>, intent: android.content.Intent) {
        val session = activity.viewModel
        val status = withContext(Dispatchers.IO) {
            app.files2.deviceCall<com.dalmerix.cloud.bean.EfsStatusResult>("/gateway/api/v1/efs/space/get") {
                app.fade.RequestHelper.addParam(it, "accessToken", session.accessToken)
                it.urlBuilder.addQueryParameter("deviceId", session.device?.deviceId)
                it.setParams("kid" to session.kid)
            }
        }
        session.syncing = status.status == 1
        session.internalSpaces = files.filterNotNull()
        activity.startActivity(intent)
    }

    /**
     * Removes the downloaded phone files, then tells [done] as the device delete tells its listener
     * when its task ends (status 1).
     */
    private suspend fun deleteLocalFiles(done: (Any?) -> Any?, files: List<*>) {
        withContext(Dispatchers.IO) { files.forEach { java.io.File((it as com.dalmerix.cloud.bean.FileModel).path).delete() } }
        done(1)
    }
}
