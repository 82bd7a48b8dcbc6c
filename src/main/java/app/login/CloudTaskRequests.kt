package app.login

import app.album.ui.albumRequest
import android.widget.ImageView
import app.album.ui.AlbumDetailFragment
import app.album.ui.AlbumRecognizeTask
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.global.AppGlobals
import app.mime.P2pTunnel
import app.mime.ViewUtils
import app.mime.loadAvatar
import app.player.VideoPlayerFragment
import app.security.ResponseConverter
import app.util2.CommonUtils
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.bean.parent
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.google.android.material.appbar.AppBarLayout
import com.tencent.mmkv.MMKV
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.Helpers

/*
 * The requests CloudTaskCoroutine's page loads run (the face album page of AlbumDetailFragment and
 * the video player's subtitle list), sent the way the tree's request classes send them.
 */

private const val DOWNLOAD_URLS = "/gateway/api/v1/file/downloadUrls"

/** POST (method 5) to [path], the way the album requests are sent ([albumRequest]). */
internal suspend inline fun <reified T> cloudTaskRequest(scope: CoroutineScope, path: String, block: Any?): T =
    albumRequest(scope, path, block)

/** The address a download path of the device is fetched from: the tunnel's while it runs. */
private fun publicUrl(thumbs: ThumbResult, path: String): String =
    thumbs.pathMap[path]?.let { (if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else AppGlobals.baseUrl) + it } ?: ""

/**
 * The face album page's requests (CloudTaskCoroutine kind 3), each filled by the caller's block:
 * 25 a page of the category's files, 26 the category's details (name, sample count, cover), any
 * other kind the download URLs of listed paths.
 */
class PersonAlbumFetch(private val block: Any?, continuation: Any?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        25 -> cloudTaskRequest<AlbumFilePageResult>(scope, "/aircloud/v1/photoAlbum/category/fileList", block)
        26 -> cloudTaskRequest<AlbumRecognizeModel>(scope, "/aircloud/v1/photoAlbum/category/detail", block)
        else -> cloudTaskRequest<ThumbResult>(scope, DOWNLOAD_URLS, block)
    }
}

/**
 * The face album's new cover ([model]'s poster, CloudTaskCoroutine kind 3: 0 when the page had
 * none, 1 when it changed): its download URL becomes the page's cover and the header opens.
 */
class PersonCoverTask(
    private val fragment: AlbumDetailFragment,
    private val model: AlbumRecognizeModel,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val thumbs = withContext(Dispatchers.IO) {
            cloudTaskRequest<ThumbResult>(this, DOWNLOAD_URLS, AlbumRecognizeTask(fragment, 19, listOf(model.postPath)))
        }
        fragment.model.pubUrl = publicUrl(thumbs, model.postPath)
        fragment.model.postPath = model.postPath
        fragment.model.notifyChange()
        loadAvatar(fragment.binding!!.ivCover as ImageView, fragment.model.pubUrl)
        (fragment.binding!!.appBar as AppBarLayout).isEnabled = true
        (fragment.binding!!.appBar as AppBarLayout).setExpanded(true, false)
        return Unit
    }
}

/** A page of a device folder's entries (basic/file/get_list), filled by the caller's block. */
class FileListFetch(private val block: Any?, continuation: Any?, kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        cloudTaskRequest<FilePageResult>(scope, "/gateway/api/v1/basic/file/get_list", block)
}

/** The body of the subtitle list's request: the entries of the folder that holds the video [model]. */
class SubtitleRequestBlock(
    private val fragment: VideoPlayerFragment,
    private val model: FileModel,
    kind: Int,
) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
        builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
        ViewUtils.setJsonBody(
            builder,
            Pair("path", model.parent),
            Pair("offset", 0),
            Pair("len", 1000),
            Pair("sort_type", MMKV.defaultMMKV().decodeInt("sort_file_type", 1)),
            Pair("kid", fragment.mainViewModel.kid),
        )
    }
}

/**
 * Gives the subtitle files found beside the video (on the device) the URLs the player reads them
 * from: their download URLs, as a local subtitle's pubUrl is its path.
 */
class SubtitleApplyTask(
    page: FilePageResult,
    private val subtitles: Ref.ObjectRef<MutableList<FileModel>>,
    private val fragment: VideoPlayerFragment,
    continuation: Any?,
    kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val paths = subtitles.element.map { it.path }
        val thumbs = cloudTaskRequest<ThumbResult>(scope, DOWNLOAD_URLS, { builder: RequestBuilder ->
            RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
            builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
            ViewUtils.setJsonBody(builder, Pair("paths", paths), Pair("kid", fragment.mainViewModel.kid))
        })
        for (subtitle in subtitles.element) {
            subtitle.pubUrl = publicUrl(thumbs, subtitle.path)
        }
    }
}
