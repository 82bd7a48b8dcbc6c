package app.web

import app.album.ui.AlbumAiCallback
import app.album.ui.AlbumAiFragment
import app.album.ui.AlbumFragment
import app.album.ui.AlbumRequestAction
import app.album.ui.albumRequest
import app.coroutine.UpgradeClient
import app.telribex.FileListPresenter
import app.telribex.fetchUpgradeList
import com.dalmerix.cloud.bean.AlbumAiModel
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.setScan
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard
import com.dalmerix.cloud.cloud_phone.bean.model.UpgradeModel
import android.net.Uri
import app.log.LogHelper
import app.mime.FileTypes
import app.widget.LoadingDialog
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.OpenInCbActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The suspend blocks the callers build under this name:
 * (presenter, card): the action sheet's "check update" for card: loads the device's system packages
 * again and posts the one for this phone (same name, another version) to presenter's upgradeLive,
 * or null when the phone is up to date. The package is matched as the card list matches it.
 * (owner, value, continuation, kind): 0 the share-in screen's several files (OpenInCbActivity, the
 * uris of a multiple send): each maps to a phone file (as openInFileLoader does one), they become the
 * pending files and show for saving, or the screen closes when none maps; 2 the AI page's scan of
 * unrecognized photos for a model (the row then shows scanning until the task poll ends), 3 the album
 * list's delete of one album.
 */
class CloudTaskCoroutine private constructor(
    private val first: Any,
    private val second: Any,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    constructor(presenter: FileListPresenter, card: TelriBexCard) : this(presenter, card, -1)

    constructor(owner: Any, value: Any, continuation: Any?, kind: Int) : this(owner, value, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> openIn(first as OpenInCbActivity, second as List<*>)
            2 -> {
                val model = first as AlbumAiModel
                val fragment = second as AlbumAiFragment
                withContext(Dispatchers.IO) {
                    AlbumRequestCoroutine(null, -1).scanUnrecognized(this, AlbumAiCallback(fragment, model, 2))
                }
                model.setScan(true)
                model.notifyChange()
                fragment.restartReload()
            }
            3 -> {
                val fragment = first as AlbumFragment
                val album = second as AlbumModel
                withContext(Dispatchers.IO) {
                    albumRequest<Unit>(this, "/gateway/api/v2/proxy", AlbumRequestAction(fragment, album, 1))
                }
                fragment.reload()
            }
            else -> checkUpdate(first as FileListPresenter, second as TelriBexCard)
        }
    }

    private suspend fun openIn(activity: OpenInCbActivity, uris: List<*>) {
        val loading = LoadingDialog(activity)
        loading.show()
        val files = withContext(Dispatchers.IO) {
            uris.mapNotNull { OpenInCbActivity.resolveFilePath(activity, activity, it as Uri) }.map { path ->
                val file = File(path)
                FileModel(
                    name = file.name, path = file.path, size = file.length(), mtime = file.lastModified() / 1000,
                    is_dir = if (file.isDirectory) 1 else 0, uploadFile = file.path,
                    file_type = FileTypes.getMediaType(file.name), isLocal = true, checked = true,
                )
            }
        }
        loading.dismiss()
        if (files.isEmpty()) {
            activity.finish()
            LogHelper.showToastRes(R.string.save_file_not_support)
            return
        }
        App.instance.pendingCallbacks = ArrayList(files)
        OpenInCbActivity.showFilesOrLoad(activity)
    }

    private suspend fun checkUpdate(presenter: FileListPresenter, card: TelriBexCard) {
        val packages = withContext(Dispatchers.IO) { UpgradeClient(5).fetchUpgradeList(this) }
        presenter.upgradeList = packages
        val upgrade = packages.find { it.name == card.otaName && it.version != card.version }
        presenter.upgradeLive.j(upgrade?.let {
            UpgradeModel(
                card.appId,
                it.id ?: 0,
                it.name ?: "",
                it.version ?: "",
                it.isForce ?: 3,
                it.size ?: 0,
                it.releaseNotes ?: "",
                it.state ?: 0
            )
        })
    }
}
