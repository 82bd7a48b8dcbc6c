/*
 * Implements one Function1 callback for many screens: account, device, storage, album, face, file,
 * update and app management. Each constructor stores three values and an integer case. invoke uses
 * the case to cast those values back to concrete types. Most cases either act on a confirmation
 * dialog or fill a request builder passed in as the argument with query parameters, headers and a
 * JSON body. Each case returns Unit except the fallback branch, which returns a Boolean. The
 * stored values are set once in a constructor and never change, so the case number and argument
 * order chosen at construction decide everything invoke later does.
 */
package app.account


import app.account.AuthFragment as RemoteAccessFragment
import com.drake.brv.utils.bindingAdapter
import app.log.LogHelper.Companion.attachRefreshFragment
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.action.AsyncActionJob
import app.album.ui.AlbumFolderFragment
import app.album.ui.AlbumFragment
import app.album.ui.AlbumPreferenceFragment
import app.album.ui.FaceAlbumFragment
import app.album.ui.RemoveAlbumCoroutine
import app.album.ui.ViewTypeMapper
import app.backup.AppUpdateDialogBinder
import app.backup.MainFragment
import app.backup.UpdateViewCallback
import app.ble.callback.ErrorCallbackHolder
import app.telribex.RestartMode
import app.coroutine.TelriBexClient
import app.device3.DeviceInfoFragment
import app.device3.PcnasInfoFragment
import app.device3.ResetLocalFragment
import app.device3.UserInfoFragment
import app.device3.WifiConnectCallback
import app.device3.WifiSetupFragment
import app.efs.EfsPwdFragment
import app.face.FaceActionTask
import app.files2.BaseFragment
import app.files2.FileActionsFragment
import app.files2.TaskProgressCoroutine
import app.fade.FadeTransition
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.filebrowser.FileListFragment
import app.log.LogHelper
import app.login.CloudTaskCoroutine
import app.login.SuspendTask
import app.login.SuspendTask2
import app.mime.ViewUtils
import app.player.ItemClickHandler
import app.player.MediaTask
import app.player.VideoPlayerFragment
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.storage.DiskListHandler
import app.storage.StorageExceptionFragment
import app.storage.StorageInfoFragment
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.AppVersionModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.dalmerix.cloud.ui.widget.ClearableEditText
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.tencent.mmkv.MMKV
import app.log.LogHelper.Companion.setupRefresh
import com.drake.brv.utils.getBindingAdapter

/**
 * Shared callback whose behaviour is selected by [caseId]; the three captured
 * values are interpreted differently by each case.
 */
class ActionLambda : Function1<Any?, Any?> {
    /**
     * Selects the when branch in invoke. Any value other than 0 through 28 falls to the else
     * branch, which treats the callback as a Boolean paging check.
     */
    val caseId: Int
    /**
     * Role varies by case: a dialog, a view, a password or another string, a model, or a fragment.
     * Each branch casts it, and a wrong type throws ClassCastException on the first invoke, not at
     * construction.
     */
    val firstArg: Any?
    val secondArg: Any?
    val thirdArg: Any?

    constructor(dialog: CustomDialog, input: Any?, fragment: Any?, id: Int) {
        // Parameters map in order to firstArg, secondArg, thirdArg. Kotlin picks this overload
        // over the next one whenever the first argument is statically a CustomDialog, since it is
        // the more specific match.
        caseId = id
        firstArg = dialog
        secondArg = input
        thirdArg = fragment
    }

    /**
     * Parameters map rotated: the first goes to secondArg, the second to thirdArg and the third to
     * firstArg. A caller must order arguments to fit this layout, not the one above.
     */
    constructor(input: Any?, fragment: Any?, dialog: Any?, id: Int) {
        caseId = id
        secondArg = input
        thirdArg = fragment
        firstArg = dialog
    }

    /**
     * Always builds case 12, storing the fragment, the dialog and the optional three-argument
     * listener that case 12 calls on close.
     */
    constructor(input: BaseFragment, dialog: CustomDialog, listener: ((String, CustomDialog, Boolean) -> Unit)?) {
        caseId = 12
        secondArg = input
        firstArg = dialog
        thirdArg = listener
    }

    /**
     * The meaning of p depends on the case: a RequestBuilder for request-building cases, a refresh
     * layout, a Boolean confirmation, a download transition, an error holder, or nothing at all
     * for dialog-button cases.
     */
    override fun invoke(p: Any?): Any? {
        when (caseId) {
            // Account cancellation confirm: the typed text, trimmed, must equal the localized hint
            // exactly. Otherwise a toast is shown and the dialog stays open.
            0 -> {
                val dialog = secondArg as ClearableEditText
                val input = thirdArg as CancellationFragment
                val it = firstArg as CustomDialog
                if (dialog.text.toString().trim() == input.getString(R.string.cancellation_dialog_hint)) {
                    it.dismiss()
                    // Chooses the phone number when it is non-null and non-empty, else the email.
                    // For example, a phone of "" with an email present sends the email. The
                    // profile must be non-null here, or the !! throws.
                    val profile = input.mainViewModel.profile
                    val login = if (profile?.phone != null && profile.phone!!.isNotEmpty()) {
                        input.mainViewModel.profile!!.phone
                    } else {
                        input.mainViewModel.profile!!.email
                    }
                    input.goLoginByNumber(login, 9)
                } else LogHelper.showToastRes(R.string.init_storage_confirm_hint)
                return Unit
            }
            // Local user deletion confirm: on a text match, the suspend task runs in the
            // fragment's lifecycleScope, so it is cancelled if that lifecycle is destroyed.
            1 -> {
                val dialog = secondArg as ClearableEditText
                val input = thirdArg as LocalUserFragment
                val it = firstArg as CustomDialog
                if (dialog.text.toString().trim() == input.getString(R.string.device_user_delete_input_hint)) {
                    it.dismiss()
                    input.lifecycleScope.launch(
                        block = SuspendTask(
                            input,
                            null,
                            7
                        )
                    )
                } else LogHelper.showToastRes(R.string.init_storage_confirm_hint)
                return Unit
            }
            // Fills the password-change body. The old password comes from firstArg and the new one
            // from thirdArg, so swapping constructor arguments would swap them in the request.
            2 -> {
                val input = secondArg as ModifyLocalPasswordFragment
                val newLocalPwd = thirdArg as String?
                val oldLocalPwd = firstArg as String?
                val builder = p as RequestBuilder
                ViewUtils.setJsonBody(
                    builder,
                    Pair("kid", input.mainViewModel.kid),
                    Pair("old_local_pwd", oldLocalPwd),
                    Pair("new_local_pwd", newLocalPwd)
                )
                return Unit
            }
            // The body's "kid" entry carries the view model's deviceToken here, alongside the
            // alias and password from the stored strings.
            3 -> {
                val input = secondArg as RemoteAccessFragment
                val password = thirdArg as String?
                val account = firstArg as String?
                val builder = p as RequestBuilder
                ViewUtils.setJsonBody(
                    builder,
                    Pair("kid", input.mainViewModel.deviceToken),
                    Pair("alias", account),
                    Pair("password", password)
                )
                return Unit
            }
            // Dismisses first, then acts only on the last checked storage model. With nothing
            // checked, the dialog just closes.
            4 -> {
                val it = firstArg as CustomDialog
                val input = secondArg as RecyclerView
                val listener = thirdArg as StorageExceptionFragment
                it.dismiss()
                val models = input.getBindingAdapter().getCheckedModels<StorageModel>()
                if (models.isNotEmpty()) {
                    listener.attachRefreshFragment(null, AsyncActionJob(listener, models.last(), null, 16))
                }
                return Unit
            }
            // The stored model may be null and is passed on as is. The object returned by
            // attachRefreshFragment gets a DiskListHandler callback, so completion is handled by
            // that handler.
            5 -> {
                val it = firstArg as CustomDialog
                val listener = secondArg as StorageInfoFragment
                val input = thirdArg as StorageModel?
                it.dismiss()
                listener.attachRefreshFragment(null, AsyncActionJob(listener, input, null, 17)).callback =
                    DiskListHandler(listener, 0)
                return Unit
            }
            // Unlike case 4, this takes the first checked model and opens its detail dialog. With
            // no selection nothing opens.
            6 -> {
                val it = firstArg as CustomDialog
                val input = secondArg as RecyclerView
                val listener = thirdArg as StorageInfoFragment
                it.dismiss()
                val models = input.getBindingAdapter().getCheckedModels<StorageModel>()
                if (models.isNotEmpty()) listener.showDetailDialog(models[0] as StorageModel)
                return Unit
            }
            // Here p is the refresh layout itself. Its refresh block is a CloudTaskCoroutine that
            // also holds the file, the player fragment and the list view.
            7 -> {
                val input = secondArg as FileModel
                val listener = thirdArg as VideoPlayerFragment
                val dialog = firstArg as RecyclerView
                val it = p as PageRefreshLayout
                it.setupRefresh(block = CloudTaskCoroutine(input, it, listener, dialog, null))
                return Unit
            }
            // p is a Boolean confirmation. When false, nothing happens. When true, the selected
            // files' paths are copied in list order before the progress task starts.
            8 -> {
                val crop = secondArg as FileActionsFragment
                val pick = thirdArg as List<FileModel>
                val listener = firstArg as Function1<List<FileModel>, Unit>
                if (p as Boolean) {
                    val listCopy = ArrayList<String>()
                    for (file in pick) {
                        listCopy.add(file.path)
                    }
                    // The listener receives the task result cast back to a FileModel list, so the
                    // task must report that type.
                    crop.attachRefreshFragment(null, { TaskProgressCoroutine(crop, { listener(it as List<FileModel>) }, listCopy, 0).run(this) })
                }
                return Unit
            }
            // Adds the access token as a parameter and the device id as a query parameter. The
            // current device must be set, or the !! throws. The body carries the source path,
            // destination path and kid.
            9 -> {
                val input = secondArg as FileActionsFragment
                val file = thirdArg as FileModel
                val path = firstArg as String?
                val builder = p as RequestBuilder
                RequestHelper.addParam(
                    builder,
                    "accessToken",
                    input.mainViewModel.accessToken
                )
                builder.urlBuilder.addQueryParameter("deviceId", input.mainViewModel.device!!.deviceId)
                ViewUtils.setJsonBody(
                    builder,
                    Pair("src_path", file.path),
                    Pair("des_path", path),
                    Pair("kid", input.mainViewModel.kid)
                )
                return Unit
            }
            // Sends the stored path list unchanged, along with the tag name, which may be null.
            10 -> {
                val builder = secondArg as FileActionsFragment
                val input = thirdArg as ArrayList<*>
                val p1 = firstArg as String?
                val request = p as RequestBuilder
                ViewUtils.setJsonBody(
                    request,
                    Pair("kid", builder.mainViewModel.kid),
                    Pair("path_list", input),
                    Pair("tag_name", p1)
                )
                return Unit
            }
            // The dialog is passed into the task and not dismissed here, so closing it is left to
            // SuspendTask2.
            11 -> {
                val listener = secondArg as FileActionsFragment
                val input = thirdArg as RecyclerView
                val dialog = firstArg as CustomDialog
                // The checked albums (the dialog's OK counts them), not every album listed.
                val list = input.getBindingAdapter().getCheckedModels<AlbumModel>()
                val ids = list.map { element ->
                    (element as AlbumModel).id
                }
                listener.attachRefreshFragment(null, SuspendTask2(listener, dialog, ids, null, 9))
                return Unit
            }
            // Hides the keyboard before dismissing while the input view is still attached. It then
            // reports an empty string and false to the listener, if one was given.
            12 -> {
                val listener = secondArg as BaseFragment
                val it = firstArg as CustomDialog
                val input = thirdArg as ((String, CustomDialog, Boolean) -> Unit)?
                listener.hideKeyboard()
                it.dismiss()
                input?.invoke("", it, false)
                return Unit
            }
            // p configures a download. The file name is built from the version; for example,
            // version 2.3.1 becomes fx_2.3.1.apk. It is stored in external cache, or in internal
            // files when external cache is null.
            13 -> {
                val input = secondArg as AppVersionModel
                val listener = thirdArg as MainFragment
                val it = firstArg as View
                val p1 = p as FadeTransition
                p1.setFileName("fx_" + input.version + ".apk")
                val dir = listener.requireContext().externalCacheDir
                    ?: listener.requireContext().filesDir
                p1.setDestination(dir)
                p1.setListener(UpdateViewCallback(it, input))
                return Unit
            }
            14 -> {
                val it = firstArg as CustomDialog
                val input = secondArg as AppVersionModel
                val listener = thirdArg as MainFragment
                it.dismiss()
                // Rule value 2: a cached apk is reused only if its length equals the advertised
                // size. For example, size 41943040 against a 20000000-byte partial file shows the
                // update dialog again, not installing. That dialog cannot be cancelled.
                if (input.upgradeRules == 2) {
                    val dir = listener.requireContext().externalCacheDir
                        ?: listener.requireContext().filesDir
                    val file = File(dir, "fx_" + input.version + ".apk")
                    if (file.exists() && file.length() == input.size) {
                        (listener.hostActivity as MainActivity).installApk(file)
                    } else {
                        CustomDialog.show(AppUpdateDialogBinder(listener, input))
                            .setMaskColor(listener.requireContext().getColor(R.color.dialog_mask))
                            .setCancelable(false)
                    }
                } else {
                    // Any other rule value shows a toast, then checks for the same file name in
                    // the activity's external cache and installs it when the length matches.
                    LogHelper.showToastRes(R.string.home_download_apk)
                    val activity = listener.hostActivity as MainActivity
                    val url: String = input.url
                    val newVersion: String = input.version
                    val size: Long = input.size
                    val file = File(activity.externalCacheDir, "fx_$newVersion.apk")
                    if (file.exists() && file.length() == size) {
                        activity.installApk(file)
                    } else {
                        // Downloads into that cache file over mobile or Wi-Fi and keeps a
                        // notification visible after completion, so the user can see it finish.
                        val downloadRequest = DownloadManager.Request(Uri.parse(url))
                            .setTitle(activity.getString(R.string.me_app_update_found_version, newVersion))
                            .setDescription(activity.getString(R.string.file_cache_title) + "...")
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setDestinationUri(Uri.fromFile(file))
                            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
                        val downloadId = (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(downloadRequest)
                        val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        // Cancels any job already stored in nfcHelper before storing the new one.
                        // That way only the latest download is watched by MediaTask, which runs on
                        // the IO dispatcher with the download id.
                        activity.nfcHelper?.cancel(null)
                        activity.nfcHelper = activity.lifecycleScope.launch(
                            Dispatchers.IO, block = MediaTask(
                                downloadId,
                                downloadManager,
                                activity,
                                file,
                                null
                            )
                        )
                    }
                }
                return Unit
            }
            // Dismisses, then removes the albums in the stored list through RemoveAlbumCoroutine,
            // case 0.
            15 -> {
                val it = firstArg as CustomDialog
                val input = secondArg as AlbumFolderFragment
                val list = thirdArg as ArrayList<*>
                it.dismiss()
                input.attachRefreshFragment(null, RemoveAlbumCoroutine(input, list, null, 0))
                return Unit
            }
            // Saves album settings: headers route the call, and the token and device id go in the
            // query. A null device sends a null device id rather than throwing.
            16 -> {
                val listener = secondArg as AlbumPreferenceFragment
                val input = thirdArg as Int?
                val p0 = firstArg as String?
                val request = p as RequestBuilder
                request.addHeader("x-service", "air-cloud")
                request.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/saveSetting")
                request.urlBuilder.addQueryParameter(
                    "accessToken", listener.mainViewModel.accessToken
                )
                request.urlBuilder.addQueryParameter(
                    "deviceId", listener.mainViewModel.device?.deviceId
                )
                ViewUtils.setJsonBody(
                    request,
                    Pair("kid", listener.mainViewModel.kid),
                    Pair("saveType", 2),
                    Pair("display", input ?: listener.mainViewModel.albumSetting.display),
                    Pair("defaultPath", p0 ?: listener.mainViewModel.albumSetting.defaultPath)
                )
                return Unit
            }
            // Album rename, using the same headers and query parameters as case 16. The body holds
            // the album id and the new name, which may be null.
            17 -> {
                val listener = secondArg as AlbumFragment
                val input = thirdArg as AlbumModel
                val value = firstArg as String?
                val builder = p as RequestBuilder
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/photoAlbum/rename")
                builder.urlBuilder.addQueryParameter(
                    "accessToken", listener.mainViewModel.accessToken
                )
                builder.urlBuilder.addQueryParameter(
                    "deviceId", listener.mainViewModel.device?.deviceId
                )
                ViewUtils.setJsonBody(
                    builder,
                    Pair("kid", listener.mainViewModel.kid),
                    Pair("albumId", input.id),
                    Pair("name", value)
                )
                return Unit
            }
            // Merges persons: every id in the stored list is a source. With a null target model,
            // both the target id and the target name are sent as null.
            18 -> {
                val input = secondArg as FaceAlbumFragment
                val listener = thirdArg as ArrayList<*>
                val request = firstArg as AlbumRecognizeModel?
                val builder = p as RequestBuilder
                ViewUtils.setJsonBody(
                    builder,
                    Pair("kid", input.mainViewModel.kid),
                    Pair("sourcePersonIds", listener),
                    Pair("targetPersonId", request?.id),
                    Pair("targetName", request?.name)
                )
                return Unit
            }
            // Person rename: the person id comes from the stored model and the new name from
            // firstArg.
            19 -> {
                val input = secondArg as FaceAlbumFragment
                val listener = thirdArg as AlbumRecognizeModel
                val p0 = firstArg as String?
                val builder = p as RequestBuilder
                ViewUtils.setJsonBody(
                    builder,
                    Pair("kid", input.mainViewModel.kid),
                    Pair("personId", listener.id),
                    Pair("name", p0)
                )
                return Unit
            }
            // Uses the adapter's first model, not a checked one. The model list must be non-null
            // and non-empty, or this throws.
            20 -> {
                val it = firstArg as CustomDialog
                val listener = secondArg as RecyclerView
                val input = thirdArg as FaceAlbumFragment
                it.dismiss()
                val faceItem = listener.bindingAdapter.models!![0] as AlbumRecognizeModel
                input.attachRefreshFragment(null, FaceActionTask(input, faceItem, null, 5))
                return Unit
            }
            // listener.e runs on the builder before the route header and body are added. The kid
            // is read from MMKV's default store under "device_token", not from a view model.
            21 -> {
                val listener = secondArg as TelriBexClient
                val input = thirdArg as String?
                val p0 = firstArg as RestartMode
                val builder = p as RequestBuilder
                listener.e(builder)
                builder.addHeader("x-route", "/aircloud/v1/telribex/manage")
                ViewUtils.setJsonBody(
                    builder,
                    Pair("appId", input),
                    Pair("kid", MMKV.defaultMMKV().decodeString("device_token", "")),
                    Pair("action", p0.mode)
                )
                return Unit
            }
            // Same setup as case 21, but with the rename route and the new name in the body.
            22 -> {
                val listener = secondArg as TelriBexClient
                val input = thirdArg as String?
                val p0 = firstArg as String?
                val builder = p as RequestBuilder
                listener.e(builder)
                builder.addHeader("x-route", "/aircloud/v1/telribex/rename")
                ViewUtils.setJsonBody(
                    builder,
                    Pair("appId", input),
                    Pair("kid", MMKV.defaultMMKV().decodeString("device_token", "")),
                    Pair("newName", p0)
                )
                return Unit
            }
            // p is the error holder, which receives a fallback and an error action. The BooleanRef
            // is the box Kotlin uses for a captured mutable Boolean, so ItemClickHandler shares it
            // with whoever created it.
            23 -> {
                val input = secondArg as kotlin.jvm.internal.Ref.BooleanRef
                val listener = thirdArg as WifiConnectCallback
                val dialog = firstArg as WifiSetupFragment
                val it = p as ErrorCallbackHolder
                it.fallbackAction = ViewTypeMapper(15)
                it.errorAction = ItemClickHandler(input, listener, dialog, 9)
                return Unit
            }
            // Unbind confirm: a local user with role 1, or an admin login user, is logged as
            // unbind. Everyone else is logged as delete. Both paths then continue to login with
            // code 7.
            24 -> {
                val it = firstArg as CustomDialog
                val input = secondArg as ClearableEditText
                val listener = thirdArg as DeviceInfoFragment
                if (input.text.toString().trim() == listener.getString(R.string.device_unbind_input_hint)) {
                    it.dismiss()
                    if (listener.mainViewModel.localUser?.role == 1) {
                        listener.trackEvent("event_device_unbind", null)
                    } else if (listener.mainViewModel.loginUser?.is_admin() == true) {
                        listener.trackEvent("event_device_unbind", null)
                    } else listener.trackEvent("event_device_delete", null)
                    val profile = listener.mainViewModel.profile
                    val account = if (profile?.phone != null && profile.phone!!.isNotEmpty()) {
                        listener.mainViewModel.profile!!.phone
                    } else {
                        listener.mainViewModel.profile!!.email
                    }
                    listener.goLoginByNumber(account, 7)
                } else LogHelper.showToastRes(R.string.init_storage_confirm_hint)
                return Unit
            }
            // Same as case 24 for a different device fragment. The takeIf expression picks the
            // phone only when it is non-empty, giving the same choice as case 24.
            25 -> {
                val it = firstArg as CustomDialog
                val input = secondArg as ClearableEditText
                val listener = thirdArg as PcnasInfoFragment
                if (input.text.toString().trim() == listener.getString(R.string.device_unbind_input_hint)) {
                    it.dismiss()
                    if (listener.mainViewModel.localUser?.role == 1) listener.trackEvent(
                        "event_device_unbind",
                        null
                    ) else if (listener.mainViewModel.loginUser?.is_admin() == true) listener.trackEvent(
                        "event_device_unbind",
                        null
                    ) else listener.trackEvent("event_device_delete", null)
                    listener.goLoginByNumber(
                        listener.mainViewModel.profile!!.phone?.takeIf { phone -> phone.isNotEmpty() }
                            ?: listener.mainViewModel.profile!!.email,
                        7
                    )
                } else LogHelper.showToastRes(R.string.init_storage_confirm_hint)
                return Unit
            }
            // Reset body: the token and account come from the fragment's device. The new password
            // and client key come from the stored strings.
            26 -> {
                val listener = secondArg as ResetLocalFragment
                val localPwd = thirdArg as String?
                val clientKey = firstArg as String?
                val builder = p as RequestBuilder
                ViewUtils.setJsonBody(
                    builder,
                    Pair("reset_token", listener.device.resetToken),
                    Pair("local_account", listener.device.needResetAccount),
                    Pair("local_pwd", localPwd),
                    Pair("client_unique_key", clientKey)
                )
                return Unit
            }
            // User deletion confirm: on a match, it logs in with code 7 and also passes the
            // fragment's userInfo.
            27 -> {
                val input = secondArg as ClearableEditText
                val listener = thirdArg as UserInfoFragment
                val it = firstArg as CustomDialog
                if (input.text.toString().trim() == listener.getString(R.string.device_user_delete_input_hint)) {
                    it.dismiss()
                    val profile = listener.mainViewModel.profile
                    val login = if (profile?.phone != null && profile.phone!!.isNotEmpty()) {
                        listener.mainViewModel.profile!!.phone
                    } else {
                        listener.mainViewModel.profile!!.email
                    }
                    listener.goLoginByNumber(login, 7, listener.userInfo)
                } else LogHelper.showToastRes(R.string.init_storage_confirm_hint)
                return Unit
            }
            // Sets the password and its tip. The token goes in as a parameter and the device id in
            // the query; the device must be non-null.
            28 -> {
                val listener = secondArg as EfsPwdFragment
                val value = thirdArg as String?
                val pwdTip = firstArg as String?
                val builder = p as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", listener.mainViewModel.accessToken)
                builder.urlBuilder.addQueryParameter("deviceId", listener.mainViewModel.device!!.deviceId)
                ViewUtils.setJsonBody(
                    builder,
                    Pair("pwd", value),
                    Pair("pwd_tip", pwdTip),
                    Pair("kid", listener.mainViewModel.kid)
                )
                return Unit
            }
            else -> {
                // Returns true only for file types other than 12. For example, total_count 2500
                // with integer counts gives 2, so index 1 yields true and index 2 yields false.
                // File type 12 always yields false.
                val listener = secondArg as FileListFragment
                val fileList = thirdArg as PageRefreshLayout
                val data = firstArg as FilePageResult
                val p2 = p as RecyclerSetupScope
                // More pages remain while the loaded page index is below total / 1000.
                return listener.fileType != 12 && fileList.index < data.total_count / 1000
            }
        }
    }
}
