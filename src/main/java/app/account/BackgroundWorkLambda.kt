// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.account

import app.account.AppSettingFragment as SettingsFragment
import android.content.Context
import android.location.LocationManager
import android.media.AudioTrack
import android.net.Uri
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.ble.callback.BleWriteHandler
import app.data.CameraSession
import app.telribex.screencopy.PcmPlayer as k_2
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import com.dalmerix.cloud.cloud_phone.widget.TelriBexFloatingButton
import com.tencent.mmkv.MMKV
import app.device3.FileProtocolFragment3
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.LinkedBlockingQueue
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.launch
import app.permission2.SingleLocationListener
import app.player.VideoPlayerFragment
import state.PhoneState
import subtitle.SubtitleParser
import app.log.LogHelper as CloudUtils
import app.account.ClearCacheCoroutine as TaskLambda
import app.telribex.TelriBexCardListViewModel

/**
 * Suspend lambda whose body is selected by [kind]; [receiver] holds the captured value.
 */
internal class BackgroundWorkLambda : SuspendLambda, Function2<Any?, Continuation<Any?>, Any?> {

    /**
     * Selects which body invokeSuspend runs and which branch create copies; create maps any value
     * outside 0..11 to 12, and invokeSuspend sends 3, 12 and any other unlisted value to its final
     * PCM-writing branch.
     */
    val kind: Int
    /**
     * Value the selected body casts and works on; for kind 6 create replaces it with the lambda's
     * own argument, and for every other kind it is carried over unchanged and the argument is
     * ignored.
     */
    var receiver: Any? = null

    /**
     * Builds the kind 6 instance with no receiver yet; the receiver is filled from the argument
     * when create runs.
     */
    constructor(arity: Int, completion: Continuation<Any?>?) : super(arity, completion) {
        kind = 6
    }

    constructor(receiver: Any?, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.receiver = receiver
    }

    /**
     * Each call returns a fresh instance, so one run never sees another run's state; only kind 6
     * keeps value, as the SharingCommand it will test.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Any?> {
        return when (kind) {
            0 -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 0)
            1 -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 1)
            2 -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 2)
            3 -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 3)
            4 -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 4)
            5 -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 5)
            6 -> BackgroundWorkLambda(2, completion as Continuation<Any?>).also { it.receiver = value }
            7 -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 7)
            8 -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 8)
            9 -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 9)
            10 -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 10)
            11 -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 11)
            else -> BackgroundWorkLambda(receiver, completion as Continuation<Any?>, 12)
        }
    }

    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? {
        // Runs the body straight away on the new instance with a successful Unit result, since
        // none of the branches suspend.
        return (create(p1, p2) as BackgroundWorkLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            6 -> {
                // Rethrows if the coroutine was started with a failed result; every branch makes
                // this check before doing its work.
                result.getOrThrow()
                // Returns true for any command other than START, so STOP gives true and START
                // gives false.
                return receiver as SharingCommand != SharingCommand.START
            }
            5 -> {
                val context = receiver as Context
                result.getOrThrow()
                // The target is the file scrcpy-server inside the app's external "scrcpy"
                // directory, and an existing copy is overwritten.
                val outFile = File(context.getExternalFilesDir("scrcpy"), "scrcpy-server")
                try {
                    val assets = context.assets
                    // 读取 assets 中的 scrcpy-server 文件
                    assets.open("scrcpy-server").use { inputStream ->
                        // 将读取的文件内容写入到 outFile 中
                        FileOutputStream(outFile).use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                    CloudUtils.logger("TelriBexManager").info("copy scrcpy server to external success")
                } catch (e: Exception) {
                    // 捕获异常并记录错误日志
                    CloudUtils.logger("TelriBexManager").error("copy scrcpy server to external error", e)
                }
                // Failures are only logged, so the caller gets Unit whether or not the copy
                // succeeded.
                return Unit
            }
            11 -> {
                val handler = receiver as BleWriteHandler
                result.getOrThrow()
                // Does nothing when no connect callback is set.
                handler.connectCallback?.invoke()
                return Unit
            }
            4 -> {
                val activity = receiver as ScreenCopyActivity
                result.getOrThrow()
                // The loading indicator stays up while keepConnection is true.
                if (!activity.keepConnection) activity.dismissLoading()
                return Unit
            }
            2 -> {
                val fileModel = receiver as FileModel
                result.getOrThrow()
                // Local files use their stored path, and remote ones use pubUrl with "&type=0"
                // appended.
                var path = if (fileModel.isLocal) fileModel.path else fileModel.pubUrl + "&type=0"
                val fileName = fileModel.name
                // Stays UTF-8 if the sniffing pass below throws before choosing.
                var charset = "UTF-8"
                println("vvv parseCaption filePath:$path")
                var inputStream: InputStream? = null
                try {
                    // This first pass only sniffs the encoding. Its first two bytes are consumed,
                    // so the source is opened a second time below for parsing.
                    inputStream = if (path.startsWith("http")) {
                        val conn = URL(path).openConnection() as HttpURLConnection
                        conn.connectTimeout = 10000
                        conn.readTimeout = 5000
                        conn.requestMethod = "GET"
                        conn.inputStream
                    } else {
                        FileInputStream(Uri.parse(path).path)
                    }

                    BufferedInputStream(inputStream).use {
                        // Packs the first two bytes into one number: bytes EF BB give (0xEF shl 8)
                        // + 0xBB = 0xEFBB. A file shorter than two bytes gets -1 from read(),
                        // which yields a negative value that matches no case.
                        val bom = (it.read() shl 8) + it.read()
                        charset =
                            when (bom) {
                                // These are byte-order marks: EF BB begins the UTF-8 mark, FF FE
                                // the little-endian UTF-16 mark and FE FF the big-endian one.
                                // Anything else, including a file with no mark, is read as GBK.
                                0xEFBB -> "UTF-8"
                                0xFFFE -> "Unicode"
                                0xFEFF -> "UTF-16BE"
                                else -> "GBK"
                            }
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try { inputStream?.close() } catch (e: IOException) { e.printStackTrace() }
                }

                // Any failure while opening or parsing makes this branch return null instead of a
                // caption list.
                return try {
                    val `is` =
                        if (path.startsWith("http")) {
                            val conn = URL(path).openConnection() as HttpURLConnection
                            conn.requestMethod = "GET"
                            conn.connectTimeout = 10000
                            conn.readTimeout = 5000
                            conn.inputStream
                        } else {
                            FileInputStream(File(Uri.parse(path).path))
                        }

                    val parser =
                        when {
                            // The extension match ignores case, so "MOVIE.SRT" picks the same
                            // parser as "movie.srt"; unknown extensions fall back to the .srt
                            // choice.
                            fileName.lowercase().endsWith(".srt") -> SubtitleParser(0x18)
                            fileName.lowercase().endsWith(".ass") -> SubtitleParser(0x16)
                            fileName.lowercase().endsWith(".stl") -> SubtitleParser(0x19)
                            fileName.lowercase().endsWith(".scc") -> SubtitleParser(0x17)
                            fileName.lowercase().endsWith(".xml") -> SubtitleParser(0x1a)
                            else -> SubtitleParser(0x18)
                        }
                    val captionList = parser.parse(`is`, charset)
                    println("vvv parseCaption success")
                    captionList
                } catch (e: Exception) {
                    println("vvv parseCaption exception:${e.message}")
                    null
                }
            }
            7 -> {
                val fragment = receiver as FileProtocolFragment3
                result.getOrThrow()
                // Skips the refresh when the fragment has no view or is no longer added.
                if (fragment.view != null && fragment.isAdded) {
                    fragment.refreshItems()
                }
                return Unit
            }
            9 -> {
                val viewModel = receiver as TelriBexCardListViewModel
                result.getOrThrow()
                // Returns null when cardsLive holds no list.
                val currentList = viewModel.cardsLive.value
                // Builds and returns a new list rather than posting it. Only RUNNING cards get the
                // current HH:mm time and today's formatted text, so a running card at 14:05 gets
                // timeText "14:05"; all other cards pass through unchanged.
                return currentList?.map { card ->
                    if (card.status == PhoneState.RUNNING) {
                        val now = LocalDateTime.now()
                        val timeText = now.format(DateTimeFormatter.ofPattern("HH:mm"))
                        card.copy(timeText = timeText, formatted = TelriBexCardListViewModel.formatToday(viewModel))
                    } else {
                        card
                    }
                }
            }
            1 -> {
                val fragment = receiver as VideoPlayerFragment
                result.getOrThrow()
                val fileModel = fragment.fileList[fragment.currentIndex] as FileModel
                // The playback position saved under the file's path, or -1 when none has been
                // stored.
                val lastPosition = MMKV.defaultMMKV().decodeInt(fileModel.path, -1)
                return lastPosition
            }
            10 -> {
                val button = receiver as TelriBexFloatingButton
                result.getOrThrow()
                button.updateLatencyIcon()
                val params = button.layoutParams as ConstraintLayout.LayoutParams
                val leftMargin = params.leftMargin
                val width = params.width
                // The docked positions leave half the button outside the parent. With width 100
                // and parentWidth 1000 they are leftMargin -50 and 950, and a button already at
                // either one stays put with no layout pass requested.
                if (leftMargin != -width / 2 && leftMargin != button.parentWidth - width / 2) {
                    // Snaps to the nearer edge: with those numbers, an x below (1000 - 100) / 2 =
                    // 450 docks left, otherwise right.
                    if (button.x < (button.parentWidth - width) / 2f) {
                        params.leftMargin = -width / 2
                    } else {
                        params.leftMargin = button.parentWidth - width / 2
                    }
                    button.requestLayout()
                }
                return Unit
            }
            8 -> {
                val session = receiver as CameraSession
                // Registers the same listener with both the gps and network providers, with zero
                // minimum time and distance, so it gets every update either provider delivers; the
                // platform throws SecurityException if location permission is not held.
                result.getOrThrow()
                (session.locationManager as LocationManager).requestLocationUpdates("gps", 0L, 0.0f, session.locationListener as SingleLocationListener)
                (session.locationManager as LocationManager).requestLocationUpdates("network", 0L, 0.0f, session.locationListener as SingleLocationListener)
                return Unit
            }
            0 -> {
                val fragment = receiver as SettingsFragment
                result.getOrThrow()
                fragment.clearCache()
                // The toast is shown as soon as clearCache returns.
                CloudUtils.toast(R.string.me_setting_clear_cache_done)
                // The follow-up coroutine runs on the IO dispatcher in the fragment's
                // lifecycleScope, so it is cancelled when the fragment's lifecycle is destroyed;
                // this branch returns without waiting for it.
                fragment.lifecycleScope.launch(Dispatchers.IO, block = TaskLambda(fragment, null, 1) as suspend CoroutineScope.() -> Unit)
                return Unit
            }
            else -> {
                val handler = receiver as k_2
                result.getOrThrow()
                // Writes queued PCM chunks until playback stops or an empty chunk arrives.
                while (true) {
                    try {
                        if (handler.a) {
                            // take() blocks until a chunk is queued, so the loop waits for data
                            // instead of spinning.
                            val data = (handler.c as LinkedBlockingQueue<*>).take() as ByteArray
                            if (data.isNotEmpty()) {
                                (handler.b as AudioTrack?)?.write(data, 0, data.size)
                                // After a write the loop goes straight back for the next chunk; a
                                // false a or an empty chunk falls through to return Unit.
                                continue
                            }
                        }
                        return Unit
                    } catch (e: Exception) {
                        // A failed take or write is logged, and the loop tries again instead of
                        // ending.
                        CloudUtils.logger("PcmPlayer").error("write pcm data error", e)
                    }
                }
            }
        }
    }
}
