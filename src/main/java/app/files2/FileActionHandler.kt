/*
 * Runs one action on the files fragment, chosen by the kind number. Some kinds fill a
 * RequestBuilder with the login or access token, the device id and kid. The other kinds act on the
 * fragment's current file selection by tracking events, moving, sending, deleting, sharing,
 * renaming or opening dialogs. Kind 0 takes a Boolean and starts a FragmentSuspendTask job only
 * when it is true. The handler always returns Unit.
 */
package app.files2

import app.fade.RequestHelper as RequestBase
import app.fade.RequestBuilder
import app.mime.ViewUtils
import app.files2.RecycleClearJob as FragmentSuspendTask
import app.util2.CommonUtils
import com.dalmerix.cloud.R
import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshFragment

class FileActionHandler(
    val owner: FileActionsFragment,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                if (value as Boolean) {
                    owner.attachRefreshFragment(null, FragmentSuspendTask(owner, null, 28))
                }
            }
            1 -> {
                val request = value as RequestBuilder
                // Kinds 1 and 2 build the request the same way: accessToken as a string parameter,
                // deviceId as a query parameter and kid in the JSON body. The device must be set,
                // because device!! throws when it is null.
                RequestBase.addStringParam(request, "accessToken", owner.mainViewModel.loginToken)
                val device = owner.mainViewModel.device!!
                request.urlBuilder.addQueryParameter("deviceId", device.deviceId)
                ViewUtils.setJsonBody(request, "kid" to owner.mainViewModel.kid)
            }
            2 -> {
                val request = value as RequestBuilder
                RequestBase.addStringParam(request, "accessToken", owner.mainViewModel.loginToken)
                val device = owner.mainViewModel.device!!
                request.urlBuilder.addQueryParameter("deviceId", device.deviceId)
                ViewUtils.setJsonBody(request, "kid" to owner.mainViewModel.kid)
            }
            3 -> {
                val request = value as RequestBuilder
                request.addHeader("x-service", "air-cloud")
                request.addHeader("x-route", "/aircloud/v1/photoAlbum/list")
                // Unlike kinds 1 and 2, this kind reads the device id with a safe call, so a
                // missing device passes null instead of throwing.
                request.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.accessToken)
                request.urlBuilder.addQueryParameter("deviceId", owner.mainViewModel.device?.deviceId)
                // The paging fields are fixed, so this request always uses a page size of 1000
                // with the same sort and cursor values.
                ViewUtils.setJsonBody(
                    request,
                    "kid" to owner.mainViewModel.kid,
                    "sortType" to 1,
                    "sortField" to 1,
                    "prevCursor" to 0,
                    "nextCursor" to 1,
                    "pageSize" to 1000
                )
            }
            4 -> {
                owner.trackEvent("event_file_download", null)
                // The download-type event is tracked only for a single selection; with zero or
                // several files only the general event is sent. An is_dir of 1 marks a folder.
                if (owner.selectedFiles.size == 1) {
                    if (owner.selectedFiles[0].is_dir == 1) {
                        owner.trackEvent("event_file_download_type", mapOf("type" to "folder"))
                    } else {
                        owner.trackEvent("event_file_download_type", mapOf("type" to "file"))
                    }
                }
                owner.moveFiles(owner.selectedFiles, true)
            }
            5 -> owner.sendFilePaths(owner.selectedFiles, null)
            6 -> {
                owner.trackEvent("event_file_delete", null)
                owner.deleteFiles(owner.selectedFiles, null)
            }
            7 -> {
                owner.trackEvent("event_file_share", null)
                if (owner.selectedFiles.size == 1) {
                    if (owner.selectedFiles[0].is_dir == 1) {
                        owner.trackEvent("event_file_share_type", mapOf("type" to "folder"))
                    } else {
                        owner.trackEvent("event_file_share_type", mapOf("type" to "file"))
                    }
                }
                // Exactly 1000 selected files still open the share dialog; 1001 or more only show
                // a toast.
                if (owner.selectedFiles.size > 1000) {
                    LogHelper.showToastRes(R.string.file_too_many)
                } else {
                    owner.showShareDialog(false, false)
                }
            }
            8 -> owner.showAddAlbumDialog(false, false)
            9 -> owner.deleteFromRecycleBin(owner.selectedFiles, null)
            // This kind and the fallback read the first selected file, so the selection must not
            // be empty or the indexing throws.
            10 -> owner.showRenameDialog(owner.selectedFiles[0])
            else -> owner.shareFile(owner.selectedFiles[0].path)
        }
        return Unit
    }
}
