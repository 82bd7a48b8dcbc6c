package app.backup

import android.net.InetAddresses
import android.net.Uri

import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.models
import com.drake.net.internal.NetDeferred
import com.dalmerix.cloud.bean.AlbumTagPageResult
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.ThumbResult
import com.tencent.mmkv.MMKV

import app.files2.CheckConnectTask
import app.files2.DeviceScanTask
import app.files2.McTaskBlock

import app.album.ui.AlbumRequestTask
import app.album.ui.CategoryTabFragment
import app.album.ui.CloudRequestBuilder
import app.album.ui.ThumbRequestBuilder

import app.global.AppGlobals
import app.mime.P2pTunnel

import app.log.LogHelper

import kotlinx.coroutines.CoroutineScope
import app.coroutines.ContextDispatchers as Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import kotlin.jvm.internal.Ref

/**
 * Connects directly when the base URL points at a device address, otherwise looks for the device on the LAN.
 */
suspend fun MainFragment.syncBackup() {
    val device = mainViewModel.device
    val uri = Uri.parse(AppGlobals.getBaseUrl())
    val host = uri.host
    // Direct mode is used for a numeric host, or for a named host when directConnect is set and
    // the URL has an explicit port. A URL with no host always goes to the LAN search.
    val useIp = host != null && (InetAddresses.isNumericAddress(host) || (mainViewModel.directConnect && uri.port != -1))
    if (useIp) {
        val port =  if (uri.port != -1) uri.port else P2pTunnel.instance.port
        LogHelper.logDebug("xxx checkConnectMode 直连访问 host:${host}, port:${port}")
        withContext(Dispatchers.Main, CheckConnectTask(this, host,  port, null))
    } else {
        if (device?.deviceType?.startsWith("FX") == true || device?.deviceType?.startsWith("Fanxiang") == true) {
            val findDevice = Ref.ObjectRef<DeviceModel?>()
            // Each scan waits longer than the last (300, then 600, then 1000). The loop stops at
            // the first scan that finds the current deviceId. If none does, McTaskBlock receives a
            // Ref whose element is null.
            val delays : Array<Int> = arrayOf(300, 600, 1000)
            for (delay in delays) {
                val result = withContext(Dispatchers.IO, DeviceScanTask(delay, null))
                findDevice.element =
                        (result as Array<out DeviceModel>).firstOrNull {
                            it.deviceId == mainViewModel.device?.deviceId
                        }
                LogHelper.logDebug("xxx checkConnectMode delay:${delay}, islan:${findDevice.element != null}")
                if (findDevice.element != null) {
                    break
                }
            }
            withContext(Dispatchers.Main, McTaskBlock(findDevice, this, null, 10))
        } else {
            withContext(Dispatchers.Main, DeviceSearchCoroutine(this, null, 0))
        }
    }
}

/**
 * Loads the album tags in the saved sort order and fills in their cover thumbnail URLs.
 */
suspend fun CategoryTabFragment.loadAlbumTags(scope: CoroutineScope) {
    // Sort settings are stored per account, in an MMKV instance keyed by accountId.
    val sortField = MMKV.mmkvWithID(viewModel.accountId()).decodeInt("tag_sort_field", 1)
    val sortType = MMKV.mmkvWithID(viewModel.accountId()).decodeInt("tag_sort_type", 1)
    val tagRequest = CloudRequestBuilder(this, sortType, sortField, 2)
    val page = NetDeferred(
        scope.async(Dispatchers.IO + Dispatchers.IO, block = AlbumRequestTask(tagRequest, null, 23))
    ).await() as AlbumTagPageResult
    val coverUrls = page.list.map { it.coverUrl }
    // An empty tag list skips the thumbnail request, but the empty list is still bound and the
    // refresh is still finished.
    if (coverUrls.isNotEmpty()) {
        val thumbRequest = ThumbRequestBuilder(this, 6, coverUrls)
        val thumbs = NetDeferred(
            scope.async(Dispatchers.IO + Dispatchers.IO, block = AlbumRequestTask(thumbRequest, null, 24))
        ).await() as ThumbResult
        for (model in page.list) {
            // A tag whose cover is missing from pathMap gets an empty pubUrl instead of keeping
            // its previous value.
            model.pubUrl = if (thumbs.pathMap.containsKey(model.coverUrl)) {
                // Thumbnails are served through the local proxy when it is enabled
                val baseUrl = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else AppGlobals.getBaseUrl()
                baseUrl + thumbs.pathMap[model.coverUrl]
            } else {
                ""
            }
        }
    }
    (binding.recyclerView as RecyclerView).models = page.list
    (binding.pageLayout as PageRefreshLayout).showContent()
}
