package app.action

import app.account.AccountActionHandler
import app.account.CloudApiCall
import app.account.LocalAccountFragment
import app.account.ModifyLocalPasswordFragment
import app.account.ModifyPwdFragment
import app.account.RegisterRequestAction
import app.log.LogHelper
import com.dalmerix.cloud.R
import app.account.LocalAccountFragment2
import app.tasks.reloadLocalUser
import app.account.WlanPasswordFragment
import app.account.FEEDBACK_PATH
import app.account.uploadAppLog
import app.login.ApiCall
import app.login.RequestAction
import app.login.SetPwdFragment
import app.login.submitPassword
import app.global.AppGlobals
import app.net.http.ServerConfig
import app.serializer.UserUpdateEvent
import com.dalmerix.cloud.bean.AvatarModel
import com.dalmerix.cloud.bean.LocalAvatarResult
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.net.Post
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import android.os.Bundle
import app.storage.StorageConfirmFragment
import app.storage.StorageExceptionFragment
import app.storage.StorageInfoFragment
import app.storage.StorageLoadCoroutine
import app.storage.StorageProgressFragment
import app.storage.StorageReplaceFragment
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.UuidListResult
import com.drake.brv.utils.bindingAdapter
import android.view.View
import app.account.BackgroundWorkLambda
import app.player.PlayerCoroutine
import app.player.VideoPlayerFragment
import subtitle.CaptionSet

/**
 * The suspend jobs the screens launch on their scopes; [kind] selects the job.
 * Kind 29 (MainActivity start, local login whose saved address [value] is a device alias, not an
 * ip): resolves the alias to the device's latest domain and opens the device there. A failure
 * reaches the caller's onError (toast, login screen).
 * Kind 7 (avatar picker page [owner], screen [value]): loads the device's avatars into the page.
 * Kind 8 (avatar picker [owner], the checked avatars [value]): saves the first one as the local
 * user's avatar, tells the account screens (UserUpdateEvent) and closes the picker.
 * Kind 13 (WLAN password screen [owner], the new password [value]): sends it and closes the screen.
 * Kind 9 (local password screen [owner] opened for another account): its new password, then closes.
 * Kind 1 (new password screen [owner], the checked password [value]): registers the account or sets
 * its new password, then back to the login.
 * Kind 10 (cloud password reset screen [owner], the new password [value]): resets it, then goes back
 * to where the change began (before the code screen).
 * Kinds 14-18, the storage jobs the confirm dialogs start on the device, then its progress page:
 * 14 create from the chosen disks' paths [value] (StorageConfirmFragment), 15 delete the storage
 * [value] (uuid) and 16 make the storage [value] the app disk, then check the device again
 * (StorageExceptionFragment), 17 delete the shown storage, [value] the new system storage or null
 * (StorageInfoFragment), 18 put the checked disk in place of the missing one (StorageReplaceFragment).
 * Kind 22 (video player [owner], a subtitle file [value] chosen in its list): its captions show over the video.
 * Kind 23 (video player [owner] playing a transcoded stream, the bitrate [value] chosen): the session stops, then that bitrate plays.
 * Kind 27 (ConnectFragment [owner], its five fast taps): the app's log goes up, then the report of a
 * failed device login that carries it (RequestAction 21).
 */
class AsyncActionJob(
    private val owner: Any?,
    private val value: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The account safety screen's load (LocalAccountFragment): its local user read again with
     * request body [bodyKind] (DeviceSettingsClickHandler).
     */
    constructor(fragment: LocalAccountFragment, bodyKind: Int) : this(fragment, bodyKind, null, LOCAL_USER)

    /** The form of the jobs that take no value: AsyncActionJob(owner, null, kind). */
    constructor(owner: Any?, continuation: Continuation<*>?, kind: Int) : this(owner, null, continuation, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            27 -> {
                val log = scope.uploadAppLog()
                withContext(Dispatchers.IO, ApiCall(ServerConfig.baseUrl + FEEDBACK_PATH, RequestAction(log, 21, owner), 3))
            }
            29 -> {
                val result = scope.Post<LatestDomainResult>(ServerConfig.baseUrl + "/forward/v1/alias") {
                    setParams("alias" to value as String)
                }.await()
                (owner as MainActivity).getUserInfo().device?.domain = result.domain
                owner.showHostFragment("https://" + result.domain)
            }
            7 -> {
                val page = owner as PageRefreshLayout
                val fragment = value as LocalAccountFragment2
                val result = withContext(Dispatchers.IO, CloudApiCall(AccountActionHandler(fragment, 3), null, 2))
                page.addData((result as LocalAvatarResult).avatars)
            }
            8 -> {
                val fragment = owner as LocalAccountFragment2
                val avatar = ((value as List<*>)[0] as AvatarModel).path
                withContext(Dispatchers.IO, CloudApiCall(RequestAction(fragment, 4, ArrayList(value)), null, 3))
                fragment.mainViewModel.localUser?.avatar = avatar
                // The account screens load the event's avatar as given: the full address
                EventBus.getDefault().post(UserUpdateEvent(null, AppGlobals.baseUrl + avatar))
                fragment.hostActivity.onBackPressed()
            }
            13 -> {
                val fragment = owner as WlanPasswordFragment
                withContext(Dispatchers.IO, CloudApiCall(RequestAction(fragment, 8, value), null, 29))
                fragment.hostActivity.onBackPressed()
            }
            LOCAL_USER -> reloadLocalUser(owner as LocalAccountFragment, value as Int)
            9 -> {
                // An admin sets another local account's password (the account the screen was
                // opened with): editUser with RequestAction 6's body, then the screen closes.
                val fragment = owner as ModifyLocalPasswordFragment
                val newPass = fragment.binding.thirdEdit.text.toString()
                withContext(Dispatchers.IO, CloudApiCall(RequestAction(fragment, 6, newPass), null, 5))
                LogHelper.showToastRes(R.string.save_success)
                fragment.hostActivity.onBackPressed()
            }
            1 -> (owner as SetPwdFragment).submitPassword(value as String)
            10 -> {
                // The cloud password reset (ModifyPwdFragment's OK, the new password [value]): the
                // account the code was sent to (email or phone) with that code, then the session ends
                // and the cloud login opens alone (ActionRunner 7: the log-out that drops both tokens).
                val fragment = owner as ModifyPwdFragment
                val password = value as String
                if (fragment.isEmail) {
                    withContext(Dispatchers.IO, CloudApiCall(RegisterRequestAction(fragment, password), null, 7))
                } else {
                    withContext(Dispatchers.IO, CloudApiCall(RegisterRequestAction(password, fragment), null, 8))
                }
                LogHelper.showToastRes(R.string.save_success)
                app.login.ActionRunner(7, fragment).invoke()
            }
            14 -> {
                val fragment = owner as StorageConfirmFragment
                val created = withContext(Dispatchers.IO, CloudApiCall(RequestAction(fragment, 11, value), null, 24)) as UuidListResult
                fragment.startFragment(storageProgress(0, null, value as ArrayList<String>, created.uuid_list, fragment.raid))
            }
            15, 16 -> {
                val fragment = owner as StorageExceptionFragment
                withContext(Dispatchers.IO, CloudApiCall(RequestAction(fragment, if (kind == 15) 13 else 14, value), null, 23))
                if (kind == 15) fragment.startFragment(storageProgress(2, value as String, null, null))
                else StorageLoadCoroutine(fragment, 1).invoke(scope)
            }
            17 -> {
                val fragment = owner as StorageInfoFragment
                withContext(Dispatchers.IO, CloudApiCall(RequestAction(fragment, 15, value), null, 23))
                fragment.startFragment(storageProgress(2, fragment.storage.uuid, null, null))
            }
            18 -> {
                val fragment = owner as StorageReplaceFragment
                val disk = fragment.binding!!.rv.bindingAdapter.getCheckedModels<DiskModel>().first()
                withContext(Dispatchers.IO, CloudApiCall(RequestAction(fragment, 17, disk), null, 23))
                fragment.startFragment(storageProgress(1, fragment.storage.uuid, arrayListOf(disk.disk_path), null))
            }
            22 -> {
                val player = owner as VideoPlayerFragment
                val captions = withContext(Dispatchers.IO, BackgroundWorkLambda(value, null, 2) as suspend CoroutineScope.() -> Any?)
                player.onCreate = captions as CaptionSet?
                player.binding.subtitleContainer.visibility = View.VISIBLE
                if (player.subtitleJob?.isActive != true) player.subtitleJob = player.launchSubtitle()
            }
            23 -> {
                val player = owner as VideoPlayerFragment
                PlayerCoroutine(1, player)(scope)
                player.hideLoading()
                if (value == player.getString(R.string.bitrate_original)) {
                    LogHelper.showToast(player.getString(R.string.bitrate_trans_done, value))
                    player.playOriginal()
                } else {
                    player.startConvert(value as String)
                }
            }
            /** 20: a finished device task's file opened from the task list (ActionDispatcher 8; [value] carries its consume path). */
            20 -> {
                // The consume path is the device's address of the file: made whole, then the file opens by its type.
                val file = value as com.dalmerix.cloud.bean.FileModel
                val base = if (app.mime.P2pTunnel.instance.running) "http://127.0.0.1:8082" else AppGlobals.baseUrl
                if (!file.pubUrl.startsWith("http")) file.pubUrl = base + file.pubUrl
                (owner as app.task.TaskListFragment).openFile2(file)
            }
            else -> throw IllegalArgumentException("AsyncActionJob kind $kind")
        }
    }
}

/**
 * The progress page of a storage job the device started (type 0 create, 1 disk change, 2 delete), with
 * the arguments its failure page needs, as the failure page's retries open it (StorageActionHandler2).
 */
private fun storageProgress(type: Int, uuid: String?, disks: ArrayList<String>?, uuids: List<String>?, raid: Boolean = false) =
    StorageProgressFragment().apply {
        arguments = Bundle().apply {
            putInt("type", type)
            putBoolean("raid", raid)
            putString("uuid", uuid)
            putStringArrayList("disk_list", disks)
            putStringArrayList("uuids", uuids?.let { ArrayList(it) })
        }
    }

/** The kind of the account safety screen's load (no kind number of its own in the callers). */
private const val LOCAL_USER = -1
