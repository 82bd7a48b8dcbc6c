/*
 * Builds outgoing requests and handles dialog clicks for many screens through one callback object.
 * A caller supplies a screen or model as receiver, a value as argument and a kind number, and
 * invoke later casts p1, receiver and argument to the types that kind expects. Most kinds fill a
 * RequestBuilder with the device token under "kid" plus that endpoint's fields, often adding
 * x-service and x-route headers and accessToken and deviceId read from the main view model. Kinds
 * 10, 12 and 16 dismiss a dialog and then attach a refresh step whose callbacks are further action
 * objects, so one click chains into a later request.
 */
package app.login

import androidx.appcompat.widget.AppCompatEditText
import app.account.AboutFragment
import app.account.FeedbackFragment
import app.account.editText
import app.account.LocalAccountFragment
import app.account.LocalAccountFragment2
import app.account.LocalUserFragment
import app.account.ModifyLocalPasswordFragment
import app.account.WlanPasswordFragment
import app.action.AsyncActionJob
import app.album.ui.AlbumDetailFragment2
import java.lang.Runnable as TaskRunnable
import app.fade.RequestBuilder
import app.fade.addParam
import app.files2.AlbumNameLoader
import app.files2.BaseFragment
import app.files2.BaseFragment as ClearRecordInit
import app.widget.ScrollHintController as HandlerHost
import app.navigation.NavigationExtensions
import app.net.http.EmptyRequestBody
import app.player.VideoPlayerFragment
import app.mime.setJsonBody
import app.sign.SignatureUtil
import app.fade.putParam
import app.login.ActionDispatcher as AddTaskRequestConfig
import app.span.ColoredClickableSpan
import app.storage.DiskHealthCheckFragment
import app.storage.StorageConfirmFragment
import app.storage.StorageExceptionFragment
import app.storage.StorageInfoFragment
import app.storage.StorageReplaceFragment
import app.task.TaskListFragment
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.AvatarModel
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.DeviceUserModel
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.bean.UploadLogResult
import com.dalmerix.cloud.ui.activity.ProcessManagementActivity
import com.dalmerix.cloud.ui.activity.WebActivity
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

// Request and click callbacks; kind selects which one runs on receiver and argument.
class RequestAction(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?,
) : Function1<Any?, Any?> {
    /**
     * Dispatches on kind. Each branch casts p1, receiver and argument with as, so a kind paired
     * with the wrong objects throws ClassCastException when the callback runs, not when the object
     * is built. Tokens and devices are read from the view model at call time, not at construction,
     * so a token refreshed in between is the one sent. Any kind below 0 or above 28 falls into the
     * else branch.
     */
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val builder = p1 as RequestBuilder
                val receiverModel = receiver as DeviceUserModel
                val clearRecordInit = argument as ClearRecordInit
                // Body for clearing a device user's records uses userId from the receiver model
                // and the device identity and both tokens from the fragment's view model, with
                // clearLevel fixed at 1. deviceId and deviceType are null when no device is
                // selected, because the safe calls do not throw.
                builder.setJsonBody(
                    "userId" to receiverModel.userId,
                    "deviceId" to clearRecordInit.getMainViewModel().device?.deviceId,
                    "deviceType" to clearRecordInit.getMainViewModel().device?.deviceType,
                    "clearLevel" to 1,
                    "kid" to clearRecordInit.getMainViewModel().deviceToken,
                    "ak" to clearRecordInit.getMainViewModel().loginToken,
                )
            }

            // The keyboard is hidden first and the dialog dismissed second, and p1 is ignored.
            1 -> {
                val customDialog = argument as CustomDialog
                val switchAccountFragment = receiver as SwitchAccountFragment
                switchAccountFragment.hideKeyboard()
                customDialog.dismiss()
            }

            2 -> {
                val result = receiver as UploadLogResult
                val feedbackFragment = argument as FeedbackFragment
                val builder = p1 as RequestBuilder
                // Feedback upload for a log already stored at result.ossPath. The timestamp is in
                // whole seconds, so 12345678 ms becomes 12345, and it is passed as a parameter and
                // also used for the signature below.
                builder.addParam("appId", "YOUR_APP_ID")
                val timestamp = System.currentTimeMillis() / 1000
                builder.putParam(timestamp, "timestamp")

                val jsonArray = JSONArray()
                jsonArray.put(result.ossPath)

                val requestData = JSONObject().apply {
                    // deviceId falls back to the literal Android01 when the view model has no
                    // device, so this field is never null here, unlike kind 21.
                    put(
                        "deviceId",
                        feedbackFragment.getMainViewModel().device?.deviceId ?: "Android01"
                    )
                    // Both inputs are trimmed before sending. contact comes from the dirInput view
                    // cast to ClearableEditText, and content comes from the editText view.
                    put(
                        "contact",
                        (feedbackFragment.binding.dirInput as ClearableEditText).text.toString().trim()
                    )
                    put(
                        "content",
                        (feedbackFragment.binding.editText as AppCompatEditText).text.toString().trim()
                    )
                    // logUrls is an array holding the single ossPath.
                    put("logUrls", jsonArray)
                }

                // requestData is not changed after it is set as the body, so the string signed
                // below matches the body that is sent. A field added after this point would break
                // that match.
                builder.setJsonObject(requestData)
                // The signature covers the same timestamp sent as a parameter together with the
                // exact JSON text of the body.
                val signature =
                    SignatureUtil.sign(timestamp, requestData.toString())
                builder.addHeader(
                    "X-API-SIGN",
                    signature
                )
            }

            3 -> {
                // The argument is the bind token string, and it is sent next to the device token.
                val bindToken = argument as String
                val builder = p1 as RequestBuilder
                (receiver as LocalAccountFragment).apply {
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "bind_token" to bindToken
                    )
                }
            }

            4 -> {
                // Only the first avatar's path is sent. An empty list throws
                // IndexOutOfBoundsException on avatars[0].
                val avatars = argument as ArrayList<AvatarModel>
                val builder = p1 as RequestBuilder
                (receiver as LocalAccountFragment2).apply {
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "avatar" to avatars[0].path
                    )
                }
            }

            5 -> {
                // user_ids is a one-element list built from the fragment's user. The admin
                // password from the argument is sent as given.
                val adminPassword = argument as String
                val builder = p1 as RequestBuilder
                (receiver as LocalUserFragment).apply {
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "user_ids" to listOf(user.user_id),
                        "admin_password" to adminPassword
                    )
                }
            }

            6 -> {
                // user_id, local_account and role are all null when localUser is null. Only
                // local_pwd comes from the argument.
                val localPwd = argument as String
                val builder = p1 as RequestBuilder
                (receiver as ModifyLocalPasswordFragment).apply {
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "user_id" to localUser?.user_id,
                        "local_account" to localUser?.local_account,
                        "local_pwd" to localPwd,
                        "role" to localUser?.role
                    )
                }
            }

            7 -> {
                val password = argument as String
                val builder = p1 as RequestBuilder
                (receiver as AboutFragment).apply {
                    // This screen reads mainViewModel as a property rather than calling
                    // getMainViewModel(). The body holds only the device token and the password.
                    builder.setJsonBody(
                        "kid" to mainViewModel.deviceToken,
                        "password" to password
                    )
                }
            }

            8 -> {
                val password = argument as String
                val builder = p1 as RequestBuilder
                (receiver as WlanPasswordFragment).apply {
                    // x-service and x-route name the target, and accessToken and deviceId go on
                    // the URL. kid and password go through setParams instead of a JSON body.
                    // device!! throws NullPointerException when no device is selected, as it does
                    // in every kind that uses it.
                    builder.addHeader("x-service", "device-control")
                    builder.addHeader("x-route", "/fixer/v1/wlan/config/edit")
                    builder.urlBuilder.addQueryParameter(
                        "accessToken",
                        getMainViewModel().loginToken
                    )
                    builder.urlBuilder.addQueryParameter(
                        "deviceId",
                        getMainViewModel().device!!.deviceId
                    )
                    builder.setParams(
                        "kid" to getMainViewModel().deviceToken,
                        "password" to password
                    )
                }
            }

            9 -> {
                // Here receiver holds the route and argument holds the fragment, the reverse of
                // most kinds. The route is read from the Ref element when the callback runs, so a
                // route changed after construction is the one used. The element must be a String
                // or the cast throws.
                val route = (receiver as Ref.ObjectRef<*>).element as String
                val builder = p1 as RequestBuilder
                (argument as DiskHealthCheckFragment).apply {
                    builder.addHeader("x-service", "air-cloud")
                    builder.addHeader("x-route", route)
                    builder.urlBuilder.addQueryParameter(
                        "accessToken",
                        getMainViewModel().loginToken
                    )
                    builder.urlBuilder.addQueryParameter(
                        "deviceId",
                        getMainViewModel().device!!.deviceId
                    )
                    // diskPath is null when the fragment has no disk.
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "diskPath" to disk?.disk_path
                    )
                }
            }

            10 -> {
                val customDialog = receiver as CustomDialog
                (argument as StorageConfirmFragment).apply {
                    customDialog.dismiss()
                    // After the dismiss, the add calls fill diskPaths in disk order. For example,
                    // two disks with paths a and b give the list [a, b], and a disk with a null
                    // path adds null.
                    val diskPaths = ArrayList<String?>()
                    disks.map { diskPaths.add(it.disk_path) }
                    // The success job is built with kind 14 over diskPaths, and onError on the
                    // attached step gets an ActionDispatcher of kind 3 over the same list, so both
                    // outcomes see the same disk paths.
                    NavigationExtensions.attachRefreshFragment(
                        this,
                        onSuccess = AsyncActionJob(this, diskPaths, null, 14)
                    ).onError = AddTaskRequestConfig(this, 3, diskPaths)
                }
            }

            11 -> {
                val diskList = argument as ArrayList<String?>
                val builder = p1 as RequestBuilder
                (receiver as StorageConfirmFragment).apply {
                    builder.addHeader("x-service", "air-storage")
                    builder.addHeader("x-route", "/aircloud/v1/storage/create")
                    builder.urlBuilder.addQueryParameter(
                        "accessToken",
                        getMainViewModel().loginToken
                    )
                    builder.urlBuilder.addQueryParameter(
                        "deviceId",
                        getMainViewModel().device!!.deviceId
                    )
                    // level is raid1 when the fragment's raid flag is set and basic otherwise.
                    // disk_list is the caller's path list and may contain nulls.
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "level" to (if (this.raid) "raid1" else "basic"),
                        "disk_list" to diskList
                    )
                }
            }

            12 -> {
                val customDialog = receiver as CustomDialog
                (argument as StorageExceptionFragment).apply {
                    customDialog.dismiss()
                    // findLast picks the last storage with is_system_disk equal to 1. If there is
                    // none, or its uuid is null, nothing is attached and only the dismiss takes
                    // effect.
                    storageList.findLast { it.is_system_disk == 1 }?.uuid?.let { uuid ->
                        NavigationExtensions.attachRefreshFragment(
                            this,
                            onSuccess = AsyncActionJob(this, uuid, null, 15)
                        )
                    }
                }
            }

            13 -> {
                val uuid = argument as String
                val builder = p1 as RequestBuilder
                (receiver as StorageExceptionFragment).apply {
                    // Deletes a storage by uuid, with the same header and query layout as the
                    // other storage kinds.
                    builder.addHeader("x-service", "air-storage")
                    builder.addHeader("x-route", "/aircloud/v1/storage/delete")
                    builder.urlBuilder.addQueryParameter(
                        "accessToken",
                        getMainViewModel().loginToken
                    )
                    builder.urlBuilder.addQueryParameter(
                        "deviceId",
                        getMainViewModel().device!!.deviceId
                    )
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "uuid" to uuid
                    )
                }
            }

            14 -> {
                // Switches the app disk to the given storage, and only its uuid is sent.
                val storage = argument as StorageModel
                val builder = p1 as RequestBuilder
                (receiver as StorageExceptionFragment).apply {
                    builder.addHeader("x-service", "air-storage")
                    builder.addHeader("x-route", "/aircloud/v1/storage/switchAppDisk")
                    builder.urlBuilder.addQueryParameter(
                        "accessToken",
                        getMainViewModel().loginToken
                    )
                    builder.urlBuilder.addQueryParameter(
                        "deviceId",
                        getMainViewModel().device!!.deviceId
                    )
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "uuid" to storage.uuid
                    )
                }
            }

            15 -> {
                // uuid is the fragment's own storage. new_sys_uuid is null when no replacement
                // storage is passed as argument.
                val newSystemStorage = argument as StorageModel?
                val builder = p1 as RequestBuilder
                (receiver as StorageInfoFragment).apply {
                    builder.addHeader("x-service", "air-storage")
                    builder.addHeader("x-route", "/aircloud/v1/storage/delete")
                    builder.urlBuilder.addQueryParameter(
                        "accessToken",
                        getMainViewModel().loginToken
                    )
                    builder.urlBuilder.addQueryParameter(
                        "deviceId",
                        getMainViewModel().device!!.deviceId
                    )
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "uuid" to storage.uuid,
                        "new_sys_uuid" to newSystemStorage?.uuid
                    )
                }
            }

            16 -> {
                val customDialog = receiver as CustomDialog
                (argument as StorageReplaceFragment).apply {
                    // The dialog is dismissed before the refresh step is attached, and that step's
                    // success job is built from this fragment.
                    customDialog.dismiss()
                    NavigationExtensions.attachRefreshFragment(
                        this,
                        onSuccess = AsyncActionJob(this, null, 18)
                    )
                }
            }

            17 -> {
                val disk = argument as DiskModel
                val builder = p1 as RequestBuilder
                (receiver as StorageReplaceFragment).apply {
                    builder.addHeader("x-service", "air-storage")
                    builder.addHeader("x-route", "/aircloud/v1/storage/changeDisk")
                    builder.urlBuilder.addQueryParameter(
                        "accessToken",
                        getMainViewModel().loginToken
                    )
                    builder.urlBuilder.addQueryParameter(
                        "deviceId",
                        getMainViewModel().device!!.deviceId
                    )
                    // new_disks is a one-element list holding the chosen disk's path, and
                    // test_fail is always sent as 1.
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "uuid" to storage.uuid,
                        "new_disks" to listOf(disk.disk_path),
                        "test_fail" to 1
                    )
                }
            }

            18 -> {
                // accessToken goes through addParam here, while deviceId goes through the URL
                // builder. The body holds the file's path and the device token.
                val file = argument as FileModel
                val builder = p1 as RequestBuilder
                (receiver as TaskListFragment).apply {
                    builder.addParam("accessToken", getMainViewModel().loginToken)
                    builder.urlBuilder.addQueryParameter(
                        "deviceId",
                        getMainViewModel().device!!.deviceId
                    )
                    builder.setJsonBody(
                        "path" to file.path,
                        "kid" to getMainViewModel().deviceToken
                    )
                }
            }

            19 -> {
                // Same layout as kind 18, but the body carries a list of paths under paths.
                val path = argument as ArrayList<String>
                val builder = p1 as RequestBuilder
                (receiver as VideoPlayerFragment).apply {
                    builder.addParam("accessToken", getMainViewModel().loginToken)
                    builder.urlBuilder.addQueryParameter(
                        "deviceId",
                        getMainViewModel().device!!.deviceId
                    )
                    builder.setJsonBody(
                        "paths" to path,
                        "kid" to getMainViewModel().deviceToken,
                    )
                }
            }

            20 -> {
                val device = argument as DeviceModel
                val builder = p1 as RequestBuilder
                (receiver as BaseFragment).apply {
                    // userId is null when the profile is not loaded. After the parameters are set,
                    // the body is replaced with EmptyRequestBody, so the request carries no body
                    // content.
                    val userId = getMainViewModel().profile?.userId
                    builder.setParams(
                        "deviceId" to device.deviceId,
                        "deviceType" to device.deviceType,
                        "ak" to getMainViewModel().loginToken,
                        "userId" to userId,
                    )
                    builder.body = EmptyRequestBody()
                }
            }

            21 -> {
                val result = receiver as UploadLogResult
                val builder = p1 as RequestBuilder
                (argument as BaseFragment).apply {
                    // Signed feedback like kind 2, but contact and content are fixed strings
                    // instead of user input.
                    builder.addParam("appId", "YOUR_APP_ID")
                    val timestamp = System.currentTimeMillis() / 1000
                    builder.putParam(timestamp, "timestamp")

                    val jsonArray = JSONArray()
                    jsonArray.put(result.ossPath)

                    val baseFragment = this
                    val requestData = JSONObject().apply {
                        // There is no fallback here. org.json's put removes the key when the value
                        // is null, so deviceId is absent from the body when no device is selected.
                        put(
                            "deviceId",
                            baseFragment.getMainViewModel().device?.deviceId
                        )
                        put("contact", "android easterEgg send")
                        put("content", "设备登录异常")
                        put("logUrls", jsonArray)
                    }

                    // Signed the same way as kind 2, over the timestamp and the final JSON text.
                    builder.setJsonObject(requestData)
                    val signature =
                        SignatureUtil.sign(timestamp, requestData.toString())
                    builder.addHeader(
                        "X-API-SIGN",
                        signature
                    )
                }
            }

            22 -> {
                val onClick = argument as Function0<Unit>
                (receiver as BaseFragment).run {
                    // Returns a span coloured with R.color.blue whose click runs the argument, and
                    // p1 is ignored. This is the only kind that returns a value other than Unit.
                    val color = requireAppContext().getColor(R.color.blue)
                    return ColoredClickableSpan(
                        color,
                        onClickAction = { onClick() }
                    )
                }
            }

            23 -> {
                val appModel = argument as AppModel
                val builder = p1 as RequestBuilder
                (receiver as ProcessManagementActivity).apply {
                    // The body is the appid from the model plus the activity's device token.
                    builder.setJsonBody(
                        "kid" to getViewModel().deviceToken,
                        "appid" to appModel.appid
                    )
                }
            }

            24 -> {
                val filesToDownload = argument as ArrayList<FileModel>
                // Here p1 is the permission result, not a builder, and nothing happens when it is
                // false. When it is true, the app directory is prepared and a refresh step with an
                // AlbumNameLoader of kind 2 over the files is attached.
                val checkPermission = p1 as Boolean
                (receiver as WebActivity).apply {
                    if (checkPermission) {
                        val directory = File(getViewModel().getAppDirectory())
                        if (!directory.exists()) {
                            // mkdir creates only the last path segment. If a parent is missing,
                            // the directory stays absent and mkdir returns false without throwing.
                            directory.mkdir()
                        }
                        NavigationExtensions.attachRefreshActivity(
                            this,
                            onSuccess = AlbumNameLoader(filesToDownload, this, null, 2)
                        )
                    }
                }
            }

            25 -> {
                val filesToDownload = argument as List<FileModel>
                val builder = p1 as RequestBuilder
                (receiver as WebActivity).apply {
                    // task_type is 0, and des_path is the same app directory that kind 24
                    // prepares. task_list carries the file models themselves.
                    builder.setJsonBody(
                        "task_type" to 0,
                        "des_path" to getViewModel().getAppDirectory(),
                        "task_list" to filesToDownload
                    )
                }
            }

            26 -> {
                val onFailure = argument as TaskRunnable
                (receiver as HandlerHost).apply {
                    // Cancels the failure runnable posted on the host's handler. removeCallbacks
                    // does nothing if the runnable is not queued.
                    handler.removeCallbacks(onFailure)
                }
            }

            27 -> {
                val name = argument as String
                val builder = p1 as RequestBuilder
                (receiver as AlbumDetailFragment2).apply {
                    // The new album name comes from the argument and is sent with the fragment's
                    // album id.
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "albumId" to album.id,
                        "name" to name
                    )
                }
            }

            28 -> {
                val pageRefreshLayout = argument as PageRefreshLayout
                val builder = p1 as RequestBuilder
                (receiver as AlbumDetailFragment2).apply {
                    // The cursors come from the refresh layout's current index, with prevCursor
                    // clamped at 0. Index 0 gives prevCursor 0 and nextCursor 1, and index 3 gives
                    // 2 and 4. fileType and sortType follow the fragment's current settings, and
                    // pageSize is fixed at 1000.
                    builder.setJsonBody(
                        "kid" to getMainViewModel().deviceToken,
                        "albumId" to album.id,
                        "fileType" to showType,
                        "aggrType" to 1,
                        "sortType" to sortType,
                        "sortField" to 1,
                        "prevCursor" to if (pageRefreshLayout.index > 0) pageRefreshLayout.index - 1 else 0,
                        "nextCursor" to (pageRefreshLayout.index + 1),
                        "pageSize" to 1000,
                    )
                }
            }

            else -> {
                // Every kind without its own branch lands here. It sends album paths in the same
                // layout as kinds 18 and 19.
                val paths = argument as List<String>
                val builder = p1 as RequestBuilder
                (receiver as AlbumDetailFragment2).apply {
                    builder.addParam("accessToken", getMainViewModel().loginToken)
                    builder.urlBuilder.addQueryParameter(
                        "deviceId",
                        getMainViewModel().device!!.deviceId
                    )
                    builder.setJsonBody(
                        "paths" to paths,
                        "kid" to getMainViewModel().deviceToken,
                    )
                }
            }
        }
        // Every branch except kind 22 reaches this return, so invoke yields Unit for them.
        return Unit
    }
}

/** The activities' view model under the getter name the request bodies call. */
private fun app.files2.BaseCloudActivity.getViewModel() = viewModel
/**
 * Looks up FileViewModel with App.instance as the store owner, so each call through that owner
 * returns the same instance. As a result, kinds 24 and 25 share its appDirectory.
 */
private fun WebActivity.getViewModel() =
    androidx.lifecycle.ViewModelProvider(com.dalmerix.cloud.App.instance)[app.files.FileViewModel::class.java]
private fun app.files.FileViewModel.getAppDirectory() = appDirectory
