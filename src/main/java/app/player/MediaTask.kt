/*
 * Runs one of four suspendable jobs for the player and related screens: polling video transcoding
 * progress and then starting VLC playback, tracking an apk download until it finishes, pinging a
 * session every five seconds to measure latency, and saving a new shooting date for an image. Each
 * constructor fixes an integer kind and fills the generic downloadId, downloadManager, context and
 * target slots, which the matching job casts back to concrete types. Because the class is itself a
 * suspend function of CoroutineScope, a caller can launch it directly, and invoke then dispatches
 * through run.
 */
package app.player

import android.app.DownloadManager
import android.net.Uri
import android.widget.TextView
import app.net.http.ServerConfig
import telribex.TelriBexInfo
import telribex.TelriBexManager
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ProgressResult
import com.dalmerix.cloud.ui.activity.MainActivity
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import ui.glideLoad
import ui.prependAppPrefix
import app.image.viewer.ModifyShootingDateRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.log.LogHelper
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import org.videolan.libvlc.Media
import app.player.UrlRequest
import app.player.RequestBlock
import app.telribex.PlaybackViewModel
import java.io.File
import kotlin.time.Duration.Companion.milliseconds

// One of four background jobs, chosen by [kind] through the constructor used.
internal class MediaTask private constructor(
    private val kind: Int,
    private val downloadId: Long,
    private val downloadManager: DownloadManager?,
    private val context: Any?,
    private val target: Any?
) : suspend (CoroutineScope) -> Unit {
    /** Kind 1 in the launch form (the apk download watcher; the continuation slot is unused). */
    constructor(downloadId: Long, manager: DownloadManager, activity: MainActivity, file: File, continuation: Any?) :
        this(downloadId, manager, activity, file)

    /**
     * Lets the task be handed to a coroutine launcher as a plain suspend block; all work goes
     * through run.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        run(scope)
    }

    constructor(downloadId: Long, manager: DownloadManager, activity: MainActivity, file: File) :
        this(1, downloadId, manager, activity, file)

    /**
     * The shooting date travels in the downloadId slot, and the model and activity are swapped
     * into the context and target slots.
     */
    constructor(model: FileModel, shootingDate: Long, activity: ImagePagerActivity) :
        this(3, shootingDate, null, model, activity)

    constructor(fragment: VideoPlayerFragment, name: String, taskId: Long) :
        this(0, taskId, null, fragment, name)

    constructor(info: TelriBexInfo, state: PlaybackViewModel) :
        this(2, 0L, null, info, state)

    /**
     * Kind 3, and any value not listed, falls through to the shooting-date update.
     */
    suspend fun run(scope: CoroutineScope): Any? = when (kind) {
        0 -> transcodingM3u8(scope)
        1 -> trackDownloads()
        2 -> startHeartbeat(scope)
        else -> updateFileDateTaken(scope)
    }

    /**
     * Polls the progress endpoint once a second, so the loading text can trail the server by up to
     * a second, and only builds and plays the stream after the loop ends.
     */
    private suspend fun transcodingM3u8(scope: CoroutineScope): Any? {
        val fragment = context as VideoPlayerFragment
        val name = target as String
        while (true) {
            val response = DeferredAwaiter(
                scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = UrlRequest(
                        prependAppPrefix("/aircloud/v1/media/video/m3u8Progress", StringBuilder()),
                        ProgressQuery(fragment, downloadId)
                    )
                )
            ).await() as ProgressResult
            // The loop ends only when progress equals exactly 100; any other value waits another
            // second.
            if (response.getProgress() == 100) break
            // The text is refreshed only while the controls are shown, but polling continues
            // either way.
            if (fragment.controlsVisible) {
                (fragment.binding.loadingLayout.loadingText as TextView).text =
                    fragment.getString(R.string.bitrate_trans_progress, response.getProgress())
            }
            delay(1000L)
        }
        fragment.hideLoading()
        LogHelper.showToast(
            String.format(fragment.getString(R.string.bitrate_trans_done), name)
        )
        // The playlist URL sends the device token as kid and the fragment's subtitlePath as
        // sessionid.
        val url = (ServerConfig.baseAddress() +
            "/aircloud/v1/media/video/m3u8List") +
            "?kid=" + fragment.mainViewModel.deviceToken +
            "&sessionid=" + fragment.subtitlePath
        val libVlc = fragment.createLibVlc()
        val media = Media(libVlc, Uri.parse(url)).apply {
            setHWDecoderEnabled(true, true)
        }
        fragment.player.setMedia(media)
        // Releases this task's handle on the media once it has been given to the player.
        media.release()
        fragment.player.setRate(fragment.rate)
        fragment.player.play()
        // Cancelling the old subtitle job before launching a new one leaves at most one subtitle
        // job tied to the fragment.
        fragment.subtitleJob?.cancel()
        fragment.subtitleJob = null
        fragment.subtitleJob = fragment.launchSubtitle()
        fragment.binding.titleText.setText(name)
        return Unit
    }

    private suspend fun trackDownloads(): Any? {
        val activity = context as MainActivity
        val file = target as File
        val manager = downloadManager as DownloadManager
        while (true) {
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = manager.query(query)
            if (cursor != null && cursor.moveToFirst()) {
                // The byte counts are read as Int and the cursor is re-queried on every pass, so
                // progress updates once a second.
                val loaded = cursor.getInt(cursor.getColumnIndex("bytes_so_far"))
                val total = cursor.getInt(cursor.getColumnIndex("total_size"))
                if (total > 0) {
                    // The percentage is computed in Long because loaded times 100 would overflow
                    // Int above about 21 million bytes; for example, 512 of 2048 bytes gives 51200
                    // / 2048 = 25. A total of zero or less is skipped to avoid dividing by zero.
                    activity.getUserInfo().downloadState.postValue(
                        ((loaded * 100L) / total).toInt()
                    )
                }
                // 16 and 8 are DownloadManager's failed and successful statuses; both post -1 to
                // reset the shown state, and any other status keeps polling.
                when (cursor.getInt(cursor.getColumnIndex("status"))) {
                    16 -> {
                        cursor.close()
                        activity.getUserInfo().downloadState.postValue(-1)
                        return Unit
                    }
                    8 -> {
                        cursor.close()
                        activity.getUserInfo().downloadState.postValue(-1)
                        activity.installApk(file)
                        return Unit
                    }
                }
            }
            // Closes the cursor on every pass that did not return.
            cursor?.close()
            delay(1000.milliseconds)
        }
    }

    // Measures the round-trip time every five seconds while the scope is active.
    private suspend fun startHeartbeat(scope: CoroutineScope): Any? {
        val models = context as TelriBexInfo
        val state = target as PlaybackViewModel
        while (true) {
            // Cancellation is checked before each wait, so a cancelled scope stops before the next
            // ping.
            if (!scope.isActive) return Unit
            delay(5000L)
            val started = System.currentTimeMillis()
            TelriBexManager.ping(models, 3000L)
            // The posted value is the number of wall-clock milliseconds the ping call took.
            state.elapsed.postValue(System.currentTimeMillis() - started)
        }
    }

    private suspend fun updateFileDateTaken(scope: CoroutineScope): Any? {
        val file = context as FileModel
        val activity = target as ImagePagerActivity
        // For this kind the downloadId slot holds the shooting date.
        val takenTime = downloadId
        DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = RequestBlock(ModifyShootingDateRequest(activity, file, takenTime))
            )
        ).await()
        // The local model and the dialog change only after the request returns, so an exception
        // from await leaves both untouched.
        file.setShootingDate(takenTime)
        activity.dateDialog?.dismiss()
        return Unit
    }
}
