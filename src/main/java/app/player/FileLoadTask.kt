/*
 * Suspend helpers for player, device and browser screens. startM3u8Session requests a session id,
 * stores it on the fragment, and starts a MediaTask tied to the fragment's lifecycle. loopReadData
 * polls a BLE characteristic and collects the chunks until a terminating chunk arrives.
 * loadFilePage fetches one page of files, then their thumbnails, builds the list items either flat
 * or grouped by date, and appends them to the refresh layout. FileLoadTask wraps loopReadData as a
 * block that takes a scope.
 */
package app.player

import app.ble3.BleManager
import android.bluetooth.BluetoothGattCharacteristic
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bhm.ble.device.BleDevice
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.SessionIdResult
import com.dalmerix.cloud.bean.ThumbResult
import app.album.ui.AlbumHeaderLoader
import app.album.ui.PageHasMoreCheck
import me.SwitchFunction as ReadResultCallback
import app.device3.CloudRequestLambda
import app.data.TitleBarBinding
import app.filebrowser.CloudRequestContinuation
import app.filebrowser.ConditionListRequest
import app.filebrowser.MediaBrowseFragment
import app.mime.FeatureFlags
import app.fade.FadeTransition
import app.log.LogHelper.Companion.bindOnDestroyFragment
import ui.glideLoad
import ui.prependAppPrefix
import java.io.ByteArrayOutputStream
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.drake.net.internal.NetDeferred

// Requests an m3u8 session id for the file, then launches playback in the owner's scope.
suspend fun startM3u8Session(
    scope: CoroutineScope,
    owner: VideoPlayerFragment,
    path: String,
    position: Ref.LongRef,
    model: FileModel,
    index: Int
) {
    // The endpoint path is joined to the app prefix to form the full URL.
    val url = prependAppPrefix("/aircloud/v1/media/video/m3u8Start", StringBuilder())
    val params = RequestConfigurer(owner, model, index, position)
    // The request runs on IO. RequestConfigurer is applied after the URL is set and receives the
    // fragment, model, index and position holder.
    val deferred = scope.async(
        glideLoad(Dispatchers.IO, Dispatchers.IO),
        block = { FadeTransition().apply { setUrl(url); params(this) }.execute<SessionIdResult>() }
    )
    val result = NetDeferred(deferred).await() as SessionIdResult
    // The session id must be stored before MediaTask starts, so that later request ids 16 and
    // above send it as sessionid.
    owner.subtitlePath = result.sessionid
    // position.element is read at this point, so MediaTask starts from the position held when the
    // session came back. Errors are routed to ErrorHandler kind 1.
    owner.bindOnDestroyFragment { MediaTask(owner, path, position.element).run(this) }.onError =
        { s, e -> ErrorHandler(1, owner)(s, e) }
}

// Reads the characteristic in chunks every 60 ms until an empty chunk or the end of a JSON array arrives.
suspend fun loopReadData(
    device: BleDevice,
    characteristic: BluetoothGattCharacteristic,
    onData: (ByteArray) -> Unit
) {
    val buffer = ByteArrayOutputStream()
    var reading = true
    while (reading) {
        // The 60 ms wait happens before every read, including the first one.
        delay(60L)
        val bytes = suspendCoroutine<ByteArray> { continuation ->
            val serviceUuid = characteristic.service.uuid.toString()
            val characteristicUuid = characteristic.uuid.toString()
            BleManager.instance.readCharacteristic(device, serviceUuid, characteristicUuid, ReadResultCallback(2, continuation))
        }
        // An empty chunk ends the loop and delivers everything gathered so far. If the very first
        // read is empty, onData receives an empty array.
        if (bytes.isEmpty()) {
            onData(buffer.toByteArray())
            buffer.close()
            reading = false
        } else {
            val text = String(bytes, Charsets.UTF_8)
            println("xxx loopReadData text:$text")
            buffer.write(bytes)
            // Only the latest chunk is tested, so "}]" must arrive inside one chunk. For example,
            // chunks [{"a":1 and then }] stop after the second chunk, and onData receives both
            // joined together.
            if (text == "[]" || text.endsWith("}]")) {
                onData(buffer.toByteArray())
                buffer.close()
                reading = false
            }
        }
    }
}

// loadFilePage
suspend fun loadFilePage(
    fragment: MediaBrowseFragment,
    layout: PageRefreshLayout,
    scope: CoroutineScope
) {
    val items: MutableList<Any?> = mutableListOf()
    val listType: Int
    // Primary-type fragments request list type 1, and all others request type 2.
    if (fragment.isPrimaryType) listType = 1 else listType = 2
    val filePageResult: FilePageResult
    // Without the classificationV2 flag the list request uses mode 1 with continuation kind 16.
    // With the flag it uses mode 0 with kind 15.
    if (!FeatureFlags.functionCache.has("classificationV2")) {
        val request = ConditionListRequest(fragment, listType, layout, 1)
        val deferred = scope.async(
            glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = CloudRequestContinuation(request, null, 16)
        )
        filePageResult = NetDeferred(deferred).await() as FilePageResult
    } else {
        val request = ConditionListRequest(fragment, listType, layout, 0)
        val deferred = scope.async(
            glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = CloudRequestContinuation(request, null, 15)
        )
        filePageResult = NetDeferred(deferred).await() as FilePageResult
    }
    val paths = ArrayList<String>()
    // map is used only for its side effect of collecting each file's path.
    filePageResult.file_list.map { paths.add(it.path) }
    // Thumbnails are requested only when the page has files. The page and the thumbnail result are
    // then passed together to CloudRequestContinuation kind 14 on IO.
    if (!(paths.isEmpty())) {
        val request = CloudRequestLambda(
            fragment,
            28,
            paths
        )
        val deferred = scope.async(
            glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = CloudRequestContinuation(request, null, 17)
        )
        val thumbResult = NetDeferred(deferred).await() as ThumbResult
        withContext(Dispatchers.IO, CloudRequestContinuation(filePageResult, thumbResult, null, 14))
    }
    // Ungrouped pages append the files as they are. Grouped pages let AlbumHeaderLoader fill
    // items, which may include non-file entries.
    if (!fragment.groupByDate) {
        val fileList = filePageResult.file_list
        items.addAll(fileList)
    } else {
        withContext(Dispatchers.IO, AlbumHeaderLoader(fragment, filePageResult, layout, items, null))
    }
    // Whether more pages exist is decided by PageHasMoreCheck from the page result.
    layout.addData(
        items,
        hasMore = PageHasMoreCheck(layout, filePageResult, 5)
    )
    // In toggle mode the newly loaded files are set to edit state. Any non-FileModel items are
    // skipped by the type check. binding!! throws if the view is already gone.
    if ((fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
        val fileModels = ArrayList<FileModel>()
        val iterator = items.iterator()

        while (iterator.hasNext()) {
            val element = iterator.next()
            if (element is FileModel) fileModels.add(element)
        }

        // The action text switches to select-all only when at least one file was added.
        if (!(fileModels.isEmpty())) {
            ((fragment.binding!!.titleBar as TitleBarBinding).tvAction as TextView).setText(R.string.file_select_all)
        }
        for (item in fileModels) {
            item.edit = true
            item.notifyChange()
        }
    }
}

/** The block form of [loopReadData] a screen launches: (owner, device, characteristic, onData, continuation slot). */
class FileLoadTask(
    private val owner: Any?,
    private val device: BleDevice,
    private val characteristic: BluetoothGattCharacteristic,
    private val onData: (ByteArray) -> Any?,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, and the value returned by onData is discarded.
     */
    override suspend fun invoke(scope: CoroutineScope) = loopReadData(device, characteristic) { onData(it) }
}
