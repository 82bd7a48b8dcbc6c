package app.coroutines

import app.filebrowser.RequestInitializer
import app.filebrowser.SpaceFragment
import app.home.CloudApiCoroutine
import app.home.ExternalFragment
import app.account.ActionLambda
import app.backup.MainFragment
import android.view.View
import com.dalmerix.cloud.bean.AppVersionModel
import com.dalmerix.cloud.ui.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.Helpers
import androidx.fragment.app.Fragment
import app.album.ui.AlbumHeaderLoader
import app.backup.ApiRequestCoroutine
import app.home.HomeCoroutineLambda
import app.mime.getAccountKey
import backup.BackupMatchParams
import com.dalmerix.cloud.bean.UuidPageResult
import com.tencent.mmkv.MMKV
import ui.prependAppPrefix
import com.dalmerix.cloud.bean.SpaceModel
import android.app.Dialog
import app.files2.FileActionsFragment
import app.files2.deviceCall
import app.log.LogHelper
import app.serializer.FileRenameEvent
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import org.greenrobot.eventbus.EventBus
import java.io.File
import com.kongzue.dialogx.dialogs.CustomDialog
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import com.drake.brv.utils.models
import app.device3.checkWakeupStatus

/**
 * Jobs the screens launch from their dialogs and page refreshes (R8 had them as
 * androidx.lifecycle.n0_2; callers import this class under that name). [kind] picks the job and
 * [a]..[d] are its values in the order each caller passes them: 19 and 21 rename an external disk
 * (dialog, screen, disk, new name) on the space screen and on the external-disk screen: the
 * rename request with the screen's own body (RequestInitializer 1 / 3), then the dialog closes and
 * the screen loads again.
 */
class ScreenJobs(
    private val a: Any?,
    private val b: Any?,
    private val c: Any?,
    private val d: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(a: Any?, b: Any?, c: Any?, continuation: Continuation<*>?, kind: Int) : this(a, b, c, null, continuation, kind)

    constructor(a: Any?, b: Any?, continuation: Continuation<*>?, kind: Int) : this(a, b, null, null, continuation, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            19 -> {
                val fragment = b as SpaceFragment
                CloudApiCoroutine.setDeviceName(scope) { RequestInitializer(fragment, c as SpaceModel, d as String, 1).invoke(this) }
                (a as CustomDialog).dismiss()
                fragment.reloadFiles()
            }
            21 -> {
                val fragment = b as ExternalFragment
                CloudApiCoroutine.setDeviceName(scope) { RequestInitializer(fragment, c as SpaceModel, d as String, 3).invoke(this) }
                (a as CustomDialog).dismiss()
                fragment.reload()
            }
            // The remote id typed in the remote access screen's dialog ([c]), with the device
            // password ([d]): the device takes it, the dialog closes, the screen shows it.
            1 -> {
                val fragment = a as app.account.AuthFragment
                fragment.myCloudManager.setDeviceAppId(c as String, d as String).getOrThrow()
                (b as CustomDialog).dismiss()
                fragment.refreshDeviceSetting()
            }
            // The app update download dialog (AppUpdateDialogBinder type 0: version, dialog, screen,
            // dialog view): the release's apk is saved in the cache with its progress on the dialog
            // (ActionLambda 13), then the dialog closes and the apk is offered for install.
            11 -> {
                val version = a as AppVersionModel
                val fragment = c as MainFragment
                val file = withContext(Dispatchers.IO) {
                    Helpers.download(version.url) { ActionLambda(version, fragment, d as View, 13).invoke(it) }
                }
                (b as CustomDialog).dismiss()
                (fragment.hostActivity as MainActivity).installApk(file)
            }
            // The recent page's refresh (HomeClickHandler 2: screen, page layout).
            22 -> app.home.RecentJobs(a as app.home.RecentFragment, b as com.drake.brv.PageRefreshLayout, null, 22).invoke(scope)
            // The photo backup's start (BackupManager.startBackupWithDescription: destination folder,
            // screen), as the WeChat backup's startBackup: the device is told this phone backs up
            // (backupInit), answers the uuids it already holds under the destination (backupMatch),
            // and the chosen albums' files it lacks are queued (AlbumHeaderLoader 5).
            16 -> {
                val des = a as String
                val appUuid = MMKV.defaultMMKV().decodeString("app_uuid")
                val deviceToken = MMKV.defaultMMKV().decodeString("device_token")
                withContext(Dispatchers.IO, ApiRequestCoroutine(
                    prependAppPrefix("/aircloud/v1/basic/file/backupInit", StringBuilder()), HomeCoroutineLambda(appUuid, deviceToken, 6), null, 23))
                val matched = withContext(Dispatchers.IO, ApiRequestCoroutine(
                    prependAppPrefix("/aircloud/v1/basic/file/backupMatch", StringBuilder()), BackupMatchParams(des, deviceToken, emptyList(), 0), null, 24)) as UuidPageResult
                val albums = MMKV.mmkvWithID(getAccountKey()).decodeStringSet("backup_albums", setOf("/storage/emulated/0/DCIM/Camera"))!!.toList()
                withContext(Dispatchers.IO, AlbumHeaderLoader(5, albums, des, b as Fragment, matched))
            }
            // The rename dialog's OK ([a] the file, [b] the dialog, [c] the screen, [d] the new
            // path): the device renames it (ActionLambda 9's body: src_path, des_path), the dialog
            // closes, select mode ends and the row shows the new name; FileRenameEvent tells the other lists.
            3 -> {
                val file = a as FileModel
                val fragment = c as FileActionsFragment
                val newPath = d as String
                withContext(Dispatchers.IO) {
                    deviceCall<Unit>("/gateway/api/v1/basic/file/rename", ActionLambda(fragment, file, newPath, 9))
                }
                (b as Dialog).dismiss()
                fragment.resetSelection()
                val oldPath = file.path
                file.name = File(newPath).name
                file.path = newPath
                file.notifyChange()
                EventBus.getDefault().post(FileRenameEvent(oldPath, newPath, file.is_dir == 1))
                LogHelper.showToastRes(R.string.file_rename_success)
            }
            // The bind list's page load ([a] the screen, [b] its page): the devices bound to the
            // signed-in account (body: PageAction 6, the access token as ak), into the list.
            17 -> {
                val page = b as com.drake.brv.PageRefreshLayout
                val result = withContext(Dispatchers.IO) {
                    com.drake.net.Net.post("/app/api/cloud/v3/getBindDeviceList") {
                        app.device3.PageAction(a as app.device3.BindListFragment, 6).invoke(this)
                    }.execute<com.dalmerix.cloud.bean.BindListResult>()
                }
                // Each device's wake-up state, before the rows show (the wake-up row reads it).
                scope.checkWakeupStatus(ArrayList(result.devices), a as app.device3.BindListFragment)
                page.addData(result.devices, hasMore = { false })
            }
            // The album list's rename dialog OK (DialogClickListener 2: dialog, screen, album, the
            // checked name): the device renames the album (ActionLambda 17's body), the dialog closes and the list loads again.
            12 -> {
                val fragment = b as app.album.ui.AlbumFragment
                val album = c as com.dalmerix.cloud.bean.AlbumModel
                val name = d as String
                withContext(Dispatchers.IO) {
                    app.album.ui.albumRequest<Unit>(this, "/gateway/api/v2/proxy", ActionLambda(fragment, album, name, 17))
                }
                album.name = name
                (a as CustomDialog).dismiss()
                EventBus.getDefault().post(app.serializer.RefreshEvent())
            }
            // The album folder browser's page (GalleryLambda 0: page layout, screen): a page of the
            // folder (AlbumRecognizeTask 7: 1000 from index * 1000), its files' thumbnail URLs
            // (AlbumRecognizeTask 8), then the rows; more pages while PageHasMoreCheck says so.
            14 -> {
                val layout = a as com.drake.brv.PageRefreshLayout
                val fragment = b as app.album.ui.FileBrowserFragment
                val api = app.album.ui.ApiRequest()
                val page = withContext(Dispatchers.IO) { api.fetchFileList(this) { app.album.ui.AlbumRecognizeTask(fragment, 7, layout).invoke(this) } }
                val paths = ArrayList(page.file_list.filter { it.is_dir != 1 }.map { it.path })
                if (paths.isNotEmpty()) {
                    val thumbs = withContext(Dispatchers.IO) { api.fetchThumbUrls(this) { app.album.ui.AlbumRecognizeTask(fragment, 8, paths).invoke(this) } }
                    val base = if (app.mime.P2pTunnel.instance.running) "http://127.0.0.1:8082" else app.net.http.ServerConfig.baseUrl
                    page.file_list.forEach { file -> thumbs.pathMap[file.path]?.let { file.pubUrl = base + it } }
                }
                layout.addData(page.file_list, hasMore = app.album.ui.PageHasMoreCheck(layout, page, 0))
            }
            // The face list's name dialog OK (DialogClickListener 3: dialog, person, the checked
            // name, screen): the device names the person (ActionLambda 19's body), the row shows it and the dialog closes.
            15 -> {
                val person = b as com.dalmerix.cloud.bean.AlbumRecognizeModel
                val name = c as String
                withContext(Dispatchers.IO) {
                    app.album.ui.PersonRequestTask(ActionLambda(d, person, name, 19), 30).invoke(this)
                }
                person.name = name
                person.notifyChange()
                (a as CustomDialog).dismiss()
            }
            /** 5: the detail dialog's folder count (FileDetailDialog: screen, count line, size line, folder). */
            5 -> {
                // The folder's tree walked page by page (basic/file/get_list): its files, folders and bytes.
                val fragment = a as FileActionsFragment
                var files = 0
                var folders = 0
                var bytes = 0L
                val pending = ArrayDeque(listOf((d as FileModel).path))
                while (pending.isNotEmpty()) {
                    val path = pending.removeFirst()
                    var offset = 0
                    do {
                        val page = withContext(Dispatchers.IO) {
                            deviceCall<com.dalmerix.cloud.bean.FilePageResult>("/gateway/api/v1/basic/file/get_list") {
                                app.fade.RequestHelper.addParam(it, "accessToken", fragment.mainViewModel.accessToken)
                                it.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
                                app.mime.ViewUtils.setJsonBody(it, "path" to path, "offset" to offset, "len" to 1000, "kid" to fragment.mainViewModel.kid)
                            }
                        }
                        for (f in page.file_list) if (f.is_dir == 1) { folders++; pending.add(f.path) } else { files++; bytes += f.size }
                        offset += page.file_list.size
                    } while (page.file_list.isNotEmpty() && offset < page.total_count)
                }
                (c as android.widget.TextView).text = app.mime.formatSize(bytes)
                (b as android.widget.TextView).text = fragment.getString(R.string.file_detail_include, files, folders)
            }
            /** 6: the detail dialog's tags (FileDetailDialog: tag list, empty line, screen, file). */
            6 -> {
                // The file's attributes (basic/file/get_file_attr, FileRequestBuilder 1's body): its tags in the list, else the empty line.
                val attr = withContext(Dispatchers.IO) {
                    deviceCall<com.dalmerix.cloud.bean.FileAttrModel>("/gateway/api/v1/basic/file/get_file_attr", app.files2.FileRequestBuilder(c as FileActionsFragment, d as FileModel, 1))
                }
                (b as View).visibility = if (attr.tag_list.isEmpty()) View.VISIBLE else View.GONE
                (a as androidx.recyclerview.widget.RecyclerView).models = attr.tag_list.map { com.dalmerix.cloud.bean.TagModel(it) }
            }
            else -> throw IllegalArgumentException("ScreenJobs kind $kind for $a")
        }
    }
}
