/*
 * Bundles thirty unrelated callbacks into a single Function1, and an integer given at construction
 * chooses which one runs. The constructor stores a receiver, that branch index and one extra
 * value. invoke later casts all three, plus its own argument, to the types the chosen branch
 * expects. Most branches fill an HTTP request builder with an access token, the current deviceId,
 * and sometimes x-service and x-route headers, then pass a JSON body built from a Pair array to
 * ViewUtils.setJsonBody. Other branches act as click handlers that dismiss popups or dialogs and
 * navigate, and one tells a paging layout whether more pages remain.
 */
package app.device3

import app.account.goLoginCloud
import ui.addQueryAndPair
import android.os.Build
import android.os.Bundle
import android.widget.PopupWindow
import app.backup.ErrorDetailAction as ActionHandler
import app.efs.EfsLoginFragment
import app.efs.EfsPwdFragment
import app.fade.FadeTransition
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.filebrowser.DirFilterFragment
import app.filebrowser.FileTagFragment
import app.filebrowser.FolderSelectFragment3
import app.filebrowser.MediaBrowseFragment
import app.filebrowser.MusicPickerFragment
import app.filebrowser.MyShareFragment
import app.filebrowser.RecycleBinFragment
import app.filebrowser.SearchFragment
import app.filebrowser.ShareInfoFragment
import app.filebrowser.SpaceFileFragment
import app.filebrowser.SpaceFragment
import app.mime.ViewUtils
import app.net.http.EmptyRequestBody
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.bean.DeviceInfoModel
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ShareModel
import com.dalmerix.cloud.bean.SharePageResult
import com.dalmerix.cloud.bean.TaskProgressResult
import com.tencent.mmkv.MMKV
import ui.Helpers

/**
 * Shared callback for request builders and click handlers; [caseIndex] selects which one runs.
 */
class CloudRequestLambda(receiver: Any?, field: Int, field1: Any?) : Function1<Any?, Any?> {
    /**
     * The object the chosen branch reads from or acts on. Each branch casts it to its own type,
     * such as a fragment, popup, dialog, paging layout or plain String, so a value that does not
     * match caseIndex throws ClassCastException inside invoke.
     */
    val receiver: Any?
    val caseIndex: Int
    /**
     * Second captured value, also cast per branch: request input such as a password, a path list
     * or a model object, or the fragment to act on when receiver holds the dialog or popup.
     */
    val field: Any?
    override fun invoke(builder: Any?): Any? {
        // The argument is the builder to fill in most branches and a Boolean in branch 9; branches
        // 3, 4, 6, 16 and 21 ignore it. Every branch except 21 returns Unit.
        when (caseIndex) {
            0 -> {
                // Branch 0 fills a FadeTransition rather than a RequestBuilder. deviceType is read
                // through ?. from the current device, so a missing device passes null, while
                // version comes from the captured DeviceInfoModel.
                val activity = this.receiver as ConnectFragment
                val deviceInfo = this.field as DeviceInfoModel
                val builder = builder as FadeTransition
                val device = activity.appViewModel().device
                RequestHelper.addParam(builder, "deviceType", device?.deviceType)
                builder.urlBuilder.addQueryParameter("version", deviceInfo.version_code)
                return Unit
            }

            1 -> {
                val fragment = this.receiver as ConnectFragment
                val clientUniqueKey = this.field as String
                val builder = builder as RequestBuilder
                // Four pairs are spread into setParams. deviceId and deviceType use ?., so a
                // missing device passes nulls instead of throwing, and the captured String is sent
                // as client_unique_key.
                builder.setParams(
                    *arrayOf<Pair<String, Any?>>(
                        Pair("deviceId", fragment.appViewModel().device?.deviceId),
                        Pair("deviceType", fragment.appViewModel().device?.deviceType),
                        Pair("client_unique_key", clientUniqueKey),
                        Pair("ak", fragment.mainViewModel.loginToken)
                    )
                )
                // No JSON body is built in this branch; the body is an EmptyRequestBody, and the
                // values above go only through setParams.
                builder.body = EmptyRequestBody()
                return Unit
            }

            2 -> {
                val fragment = this.receiver as ConnectFragment
                val diskModel = this.field as DiskModel
                val builder = builder as RequestBuilder
                // The x-service and x-route headers name the target service and route. The token
                // and deviceId go in as query parameters, and only kid and the disk's dev go into
                // the JSON body.
                builder.addHeader("x-service", "device-control")
                builder.addHeader("x-route", "/fixer/v1/disk/createVolume")
                builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.appViewModel().device?.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("kid", fragment.appViewModel().kid),
                    Pair("dev", diskModel.dev)
                )

                ViewUtils.setJsonBody(builder, *json)
                // configure is handed an ActionHandler built with 26, and it runs only after the
                // body has been set.
                builder.configure(ActionHandler(26))
                return Unit
            }

            3 -> {
                // Branch 3 is a click handler. It dismisses the popup first, then pushes a new
                // NetworkDetectFragment with an empty argument Bundle through the settings
                // fragment's navigator.
                val activity = this.receiver as PopupWindow
                val fragment = this.field as NetworkSettingsFragment
                activity.dismiss()
                val navigator = fragment.navigator
                val bundle = Bundle()
                val detectFragment = NetworkDetectFragment()
                detectFragment.arguments = bundle
                navigator.navigate(detectFragment)
                return Unit
            }

            4 -> {
                val fragment = this.receiver as DeviceSettingFragment
                val dialog = this.field as CustomDialog
                // The countdown timer, if there is one, is cancelled before the dialog closes.
                // Then showLoadingAndRun is called with a null first argument and 15, so no
                // countdown keeps running once loading starts.
                fragment.countDownTimer?.cancel()
                dialog.dismiss()
                fragment.showLoadingAndRun(null as Any?, 15)
                return Unit
            }

            5 -> {
                val field = this.receiver as FileProtocolFragment3
                val paths = this.field as String
                val builder = builder as RequestBuilder
                // device!! throws NullPointerException when no device is set, unlike branch 2,
                // which sends null. service_type and status come from the fragment's protocol, and
                // the captured String is sent unchanged as paths.
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/local/service/updateFileProtocol")
                builder.urlBuilder.addQueryParameter(
                    "accessToken",
                    field.appViewModel().accessToken
                )
                builder.urlBuilder.addQueryParameter("deviceId", field.appViewModel().device!!.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("kid", field.appViewModel().kid),
                    Pair("service_type", field.protocol.service_type),
                    Pair("status", field.protocol.status),
                    Pair("paths", paths)
                )

                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            6 -> {
                val dialog = this.receiver as CustomDialog
                val fragment = this.field as LocalSmsLoginFragment
                // Accepting the policy dialog marks the agree icon as selected and stores
                // agree_policy=true in the default MMKV store, which persists across app restarts.
                // It then posts a Runnable built from the fragment onto agreeButton, to run 500 ms
                // later.
                dialog.dismiss()
                fragment.binding.agreeIcon.setSelected(true)
                MMKV.defaultMMKV().encode("agree_policy", true)
                fragment.binding.agreeButton.postDelayed(
                    no.nordicsemi.android.ble.p(
                        8,
                        fragment
                    ), 500L
                )
                return Unit
            }

            7 -> {
                // This branch has the client id as receiver and the fragment as field, the reverse
                // of most branches. os is the constant 1, and model joins manufacturer and model
                // with one space: "X" and "Y" give "X Y".
                val clientId = this.receiver as String
                val fragment = this.field as NetworkDetectFragment
                val requestBuilder = builder as RequestBuilder
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("clientId", clientId),
                    Pair("kid", fragment.appViewModel().kid),
                    Pair("os", 1),
                    Pair(
                        "model",
                        Build.MANUFACTURER + " " + Build.MODEL
                    )
                )
                ViewUtils.setJsonBody(requestBuilder, *json)
                // As in branch 2, configure runs after the JSON body is set, here with
                // MultiActionLambda(0).
                requestBuilder.configure(MultiActionLambda(0))
                return Unit
            }

            8 -> {
                // The profile's phone is sent as username, with the captured password and status
                // 1. Both device!! and profile!! throw if absent, and kid here is
                // mainViewModel.deviceToken rather than appViewModel().kid.
                val fragment = this.receiver as SambaPasswordFragment
                val pwd = this.field as String
                val builder = builder as RequestBuilder
                RequestHelper.addParam(
                    builder,
                    "accessToken",
                    fragment.appViewModel().accessToken
                )
                builder.urlBuilder.addQueryParameter("deviceId", fragment.appViewModel().device!!.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair(
                        "username",
                        fragment.appViewModel().profile!!.phone
                    ),
                    Pair("pwd", pwd),
                    Pair("status", 1),
                    Pair("kid", fragment.mainViewModel.deviceToken)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            9 -> {
                val activity = this.receiver as SearchDeviceFragment
                val device = this.field as DeviceModel
                // Here the argument is a Boolean result. Only true calls goLoginCloud for the
                // captured device; false does nothing, and a non-Boolean argument throws
                // ClassCastException.
                if (builder as Boolean) {
                    activity.goLoginCloud(device)
                    return Unit
                }
                return Unit
            }

            10 -> {
                // Branches 10 and 11 build the same request for two different fragments. The
                // access token goes through RequestHelper, deviceId goes in as a query parameter,
                // and the body holds the password plus deviceToken as kid.
                val fragment = this.receiver as EfsLoginFragment
                val pwd = this.field as String
                val builder = builder as RequestBuilder
                RequestHelper.addParam(
                    builder,
                    "accessToken",
                    fragment.appViewModel().accessToken
                )
                builder.urlBuilder.addQueryParameter("deviceId", fragment.appViewModel().device!!.deviceId)

                val json = arrayOf<Pair<String, Any?>>(
                    Pair("pwd", pwd),
                    Pair("kid", fragment.mainViewModel.deviceToken)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            11 -> {
                val activity = this.receiver as EfsPwdFragment
                val pwd = this.field as String
                val builder = builder as RequestBuilder
                RequestHelper.addParam(
                    builder,
                    "accessToken",
                    activity.appViewModel().accessToken
                )
                builder.urlBuilder.addQueryParameter("deviceId", activity.appViewModel().device!!.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("pwd", pwd),
                    Pair("kid", activity.mainViewModel.deviceToken)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            12 -> {
                // Branches 12 to 15 serve FileTagFragment. All four take the access token from
                // mainViewModel.loginToken and put appViewModel().kid in the body; this one sends
                // the new tag name with a fixed ssig value.
                val field = this.receiver as FileTagFragment
                val tagName = this.field as String
                val builder = builder as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", field.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", field.appViewModel().device!!.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("kid", field.appViewModel().kid),
                    Pair("tag_name", tagName),
                    Pair("ssig", "12345")
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            13 -> {
                // Branch 13 asks about a single file by its path, with advanced fixed at 0 and no
                // ssig entry.
                val fragment = this.receiver as FileTagFragment
                val file = this.field as FileModel
                val builder = builder as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.appViewModel().device!!.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("kid", fragment.appViewModel().kid),
                    Pair("path", file.path),
                    Pair("advanced", 0)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            14 -> {
                val field = this.receiver as FileTagFragment
                // Branch 14 covers many paths at once: path_list is the captured list, and
                // tag_list is the fragment's allTags.
                val paths = this.field as ArrayList<*>
                val builder = builder as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", field.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", field.appViewModel().device!!.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("kid", field.appViewModel().kid),
                    Pair("path_list", paths),
                    Pair("tag_list", field.allTags),
                    Pair("ssig", "12345")
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            15 -> {
                val field = this.receiver as FileTagFragment
                // Only the first list element is sent, so an empty list throws
                // IndexOutOfBoundsException. The tags come from tagChoices instead of allTags.
                val paths = this.field as List<*>
                val builder = builder as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", field.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", field.appViewModel().device!!.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("kid", field.appViewModel().kid),
                    Pair("path", paths[0]),
                    Pair("tag_list", field.tagChoices),
                    Pair("ssig", "12345")
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            16 -> {
                // Branch 16 closes the dialog and then hides the keyboard; the builder argument is
                // not used.
                val dialog = this.receiver as CustomDialog
                val fragment = this.field as FileTagFragment
                dialog.dismiss()
                fragment.hideKeyboard()
                return Unit
            }

            17 -> {
                // Pages hold 1000 entries: offset is the layout's index times 1000. Index 0
                // requests offset 0 and len 1000, and index 2 requests offset 2000.
                val fragment = this.receiver as FolderSelectFragment3
                val pageLayout = this.field as PageRefreshLayout
                val builder = builder as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.appViewModel().device!!.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("path", fragment.path.path),
                    Pair("offset", pageLayout.index * 1000),
                    Pair("len", 1000),
                    Pair("sort_type", fragment.sortFileType),
                    Pair("kid", fragment.mainViewModel.deviceToken)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            // deviceId is read with ?., so null is sent when no device is set. type is the
            // fragment's fileType, and path carries the whole captured list rather than a single
            // string.
            18 -> {
                val fragment = this.receiver as DirFilterFragment
                val paths = this.field as ArrayList<*>
                val builder = builder as RequestBuilder
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/condition/saveFilterDir")
                builder.urlBuilder.addQueryParameter(
                    "accessToken",
                    fragment.appViewModel().accessToken
                )
                builder.urlBuilder.addQueryParameter("deviceId", fragment.appViewModel().device?.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("kid", fragment.appViewModel().kid),
                    Pair("type", fragment.fileType),
                    Pair("path", paths),
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            19 -> {
                // The single share's share_key is wrapped in a one-element list, giving the same
                // shareKeys shape that branch 26 sends as a full list. No deviceId query parameter
                // is added.
                val activity = this.receiver as MyShareFragment
                val model = this.field as ShareModel
                val builder = builder as RequestBuilder
                RequestHelper.addParam(
                    builder,
                    "accessToken",
                    activity.appViewModel().accessToken
                )
                val json = arrayOf<Pair<String, Any?>>(
                    Pair(
                        "shareKeys",
                        listOf(model.share_key)
                    ),
                    Pair("kid", activity.mainViewModel.deviceToken)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            20 -> {
                // Branch 20 pages the share list with the same 1000-entry window as branch 17,
                // which matches the 1000 divisor used in branch 21.
                val activity = this.receiver as MyShareFragment
                val pageLayout = this.field as PageRefreshLayout
                val builder = builder as RequestBuilder
                RequestHelper.addParam(
                    builder,
                    "accessToken",
                    activity.appViewModel().accessToken
                )
                builder.urlBuilder.addQueryParameter("deviceId", activity.appViewModel().device!!.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair(
                        "offset",
                        pageLayout.index * 1000
                    ), Pair("len", 1000), Pair("kid", activity.mainViewModel.deviceToken)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            21 -> {
                // Integer division truncates. With total_count 2500 the limit is 2, so index 0 and
                // 1 return true and index 2 returns false. Any total below 1000 gives a limit of
                // 0, so the result is always false.
                val pagingLayout = this.receiver as PageRefreshLayout
                val pageData = this.field as SharePageResult
                // More pages remain while the current index is below the page count
                return pagingLayout.index < pageData.total_count / 1000
            }

            22 -> {
                // Branch 22 and the else branch build identical bodies: task_type 1, the selected
                // file's path as des_path (null when nothing is selected) and the captured list as
                // task_list. Neither adds a token or deviceId.
                val field = this.receiver as SpaceFileFragment
                val paths = this.field as List<*>
                val builder = builder as RequestBuilder
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("task_type", 1),
                    Pair("des_path", (field.appViewModel().selectedFile.getValue() as FileModel?)?.path),
                    Pair("task_list", paths)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            23 -> {
                // Branch 23 uses the same 1000-entry paging as branch 17, with sort_type fixed at
                // 0 and the token taken from appViewModel().accessToken.
                val fragment = this.receiver as RecycleBinFragment
                val pageLayout = this.field as PageRefreshLayout
                val builder = builder as RequestBuilder
                RequestHelper.addParam(
                    builder,
                    "accessToken",
                    fragment.appViewModel().accessToken
                )
                builder.urlBuilder.addQueryParameter("deviceId", fragment.appViewModel().device!!.deviceId)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("offset", pageLayout.index * 1000),
                    Pair("len", 1000),
                    Pair("sort_type", 0),
                    Pair("kid", fragment.mainViewModel.deviceToken)
                )

                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            24 -> {
                val fragment = this.receiver as RecycleBinFragment
                val paths = this.field as ArrayList<*>
                val builder = builder as RequestBuilder
                // In branches 24, 25 and 28, deviceId comes from mainViewModel.device!!, and
                // addQueryAndPair receives both key/value pairs. The Pair it returns becomes the
                // first body entry, ahead of kid.
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                val json = arrayOf<Pair<String, Any?>>(
                    builder.urlBuilder.addQueryAndPair("deviceId", fragment.mainViewModel.device!!.deviceId, "paths", paths), Pair("kid", fragment.mainViewModel.deviceToken)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            25 -> {
                val fragment = this.receiver as SearchFragment
                val paths = this.field as ArrayList<*>
                val builder = builder as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                val json = arrayOf<Pair<String, Any?>>(
                    builder.urlBuilder.addQueryAndPair("deviceId", fragment.mainViewModel.device!!.deviceId, "paths", paths), Pair("kid", fragment.mainViewModel.deviceToken)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            26 -> {
                // The captured share-key list is sent as is, with loginToken supplying the access
                // token and no deviceId.
                val field = this.receiver as ShareInfoFragment
                val shareKeys = this.field as ArrayList<*>
                val builder = builder as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", field.mainViewModel.loginToken)
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("shareKeys", shareKeys), Pair("kid", field.mainViewModel.deviceToken)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            27 -> {
                // Only the task id goes into the body. deviceId is read through ?., so it is null
                // when no device is set.
                val fragment = this.receiver as SpaceFragment
                val taskProgress = this.field as TaskProgressResult
                val builder = builder as RequestBuilder
                RequestHelper.addParam(
                    builder,
                    "accessToken",
                    fragment.appViewModel().accessToken
                )
                builder.urlBuilder.addQueryParameter(
                    "deviceId",
                    fragment.appViewModel().device?.deviceId
                )
                val json = arrayOf<Pair<String, Any?>>(Pair("taskId", taskProgress.taskId))
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            28 -> {
                // Unlike branches 24 and 25, the access token here comes from
                // appViewModel().accessToken, while deviceId and kid still come from
                // mainViewModel.
                val fragment = this.receiver as MediaBrowseFragment
                val paths = this.field as ArrayList<*>
                val builder = builder as RequestBuilder
                RequestHelper.addParam(
                    builder,
                    "accessToken",
                    fragment.appViewModel().accessToken
                )
                val json = arrayOf<Pair<String, Any?>>(
                    builder.urlBuilder.addQueryAndPair("deviceId", fragment.mainViewModel.device!!.deviceId, "paths", paths), Pair("kid", fragment.mainViewModel.deviceToken)
                )

                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }

            else -> {
                // Any caseIndex not matched above, including negative values and 29 or higher,
                // lands here. It must carry a MusicPickerFragment and a List, or the casts throw.
                val field = this.receiver as MusicPickerFragment
                val paths = this.field as List<*>
                val builder = builder as RequestBuilder
                val json = arrayOf<Pair<String, Any?>>(
                    Pair("task_type", 1),
                    Pair("des_path", (field.appViewModel().selectedFile.getValue() as FileModel?)?.path),
                    Pair("task_list", paths)
                )
                ViewUtils.setJsonBody(builder, *json)
                return Unit
            }
        }
    }

    /**
     * The constructor's Int parameter named field becomes caseIndex, and field1 becomes the field
     * property.
     */
    init {
        this.receiver = receiver
        this.caseIndex = field
        this.field = field1
    }
}
