/*
 * Base screen for a screen-copy session that shares one server, stream state, packet sink and PCM
 * player across its lifecycle callbacks. onCreate builds the server, two camera sessions and the
 * command handler on the ScreenCopyActivity subclass, and hooks the server and stream callbacks
 * into the playback view model. onPause cancels playback, resets the stream, stops audio and
 * pauses the server; onResume resumes the server and restarts audio. onDestroy also releases the
 * audio track and cancels the player's scope.
 */
package app.telribex.screencopy

import android.media.AudioTrack
import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.account.BackgroundWorkLambda
import app.virtualcamera.CameraSession
import app.login.LambdaDispatcher
import app.support.BaseSupportActivity as BaseActivity
import app.media.output.RefreshCallback
import telribex.ScreenCopyServer
import app.telribex.screencopy.PcmPlayer as k_2
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import app.command.CommandHandler
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import media.PacketSink
import media.StreamState
import screencopy.PlaybackLambda
import app.telribex.PlaybackViewModel
import app.telribex.ScreenCopyViewModel
import app.telribex.TelriBexProgressViewModel
import systemui.SystemUiSetup

abstract class ScreenCopyBaseActivity : BaseActivity() {
    var screenCopyService: ScreenCopyServer? = null
    /**
     * View models are scoped to this activity and created on first read.
     */
    val settingsLazy: Lazy<ScreenCopyViewModel> = lazy { ViewModelProvider(this)[ScreenCopyViewModel::class.java] }
    val sessionLazy: Lazy<PlaybackViewModel> = lazy { ViewModelProvider(this)[PlaybackViewModel::class.java] }
    val deviceLazy: Lazy<TelriBexProgressViewModel> = lazy { ViewModelProvider(this)[TelriBexProgressViewModel::class.java] }
    val streamState: StreamState = StreamState()
    @JvmField val packetSink: PacketSink = PacketSink()
    val audioPlayer: k_2 = k_2()

    val settings: ScreenCopyViewModel get() = settingsLazy.value

    /** The video decoder (the video parser's name for [streamState]). */
    val videoDecoder: StreamState get() = streamState

    /** The PCM player (the decoded audio's listener reads it as the decoder's output). */
    val decoder: k_2 get() = audioPlayer

    /** The server (the touch listener's name for [screenCopyService]). */
    val client: ScreenCopyServer? get() = screenCopyService

    /** True while the screen is not in front: frames are dropped and a lost session is not reopened. */
    val isStopped: Boolean get() = !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    /**
     * Same test as isStopped: false only in RESUMED, so a paused screen counts as released.
     */
    val released: Boolean get() = isStopped

    /** Whether the stream is connected (the view model keeps it). */
    var connected: Boolean
        get() = settings.connected
        set(value) {
            settings.connected = value
        }

    /** Set when the first video frame has arrived. */
    @Volatile
    var firstFrameReceived = false

    /** The screen's connection settings and state (ScreenCopyActivity's name for [settings]). */
    fun getTelriBexSetting(): ScreenCopyViewModel = settings
    fun getViewModel(): ScreenCopyViewModel = settings

    public override fun onCreate(bundle: Bundle?) {
        SystemUiSetup.apply(this)
        super.onCreate(bundle)
        // Portrait orientation
        setRequestedOrientation(1)
        // FLAG_KEEP_SCREEN_ON
        getWindow().addFlags(128)
        val insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())!!
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        // Bars reappear temporarily on swipe
        insetsController.setSystemBarsBehavior(2)
        // Unchecked cast: any subclass other than ScreenCopyActivity makes onCreate throw
        // ClassCastException.
        val activity: ScreenCopyActivity = this as ScreenCopyActivity
        activity.screenCopyService = ScreenCopyServer()
        val cameraHandler = CameraFrameHandler(activity, null)
        // The primary session is stored on the activity; the secondary one is reachable only
        // through the CommandHandler.
        activity.mCameraRTPManager = CameraSession(activity, cameraHandler)
        val sessionCallback = ScreenCopyCallback(activity, 2)
        val secondarySession = CameraSession(activity, sessionCallback)
        val cameraRtpManager = activity.mCameraRTPManager
        val viewModel: ScreenCopyViewModel = activity.settings
        val permissionLaunchers = activity.permissionLaunchers
        activity.websocketHandle = CommandHandler(permissionLaunchers, cameraRtpManager, secondarySession, viewModel)
        val service: ScreenCopyServer? = screenCopyService
        if (service != null) {
            service.encoder = RefreshCallback(25, this)
        }
        if (service != null) {
            service.sessionState = LambdaDispatcher(23, this)
        }
        val playback: PlaybackViewModel = sessionLazy.value
        val currentService: ScreenCopyServer? = screenCopyService
        if (currentService != null) {
            // Session jobs and stream-state events both report to the playback view model, and
            // only when a server exists.
            currentService.sessionJobs.callback = PlaybackLambda(playback, 0)
            streamState.listener = PlaybackLambda(playback, 1)
        }
        // Registered with this activity as owner, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(true))
    }

    public override fun onDestroy() {
        super.onDestroy()
        getWindow().clearFlags(128)
        val player = audioPlayer
        // The stop sequence matches onPause; after it, the track is released and its reference
        // nulled, and the player's scope is cancelled, so no later play() or launched work runs on
        // this player.
        player.a = false
        val queue = player.c as LinkedBlockingQueue<ByteArray>
        queue.offer(ByteArray(0))
        (player.b as AudioTrack?)?.pause()
        (player.b as AudioTrack?)?.flush()
        queue.clear()
        (player.b as AudioTrack?)?.release()
        player.b = null
        (player.d as CoroutineScope).cancel()
    }

    public override fun onPause() {
        super.onPause()
        val playback: PlaybackViewModel = sessionLazy.value
        val job = playback.job
        // An active playback job is cancelled; the reference is dropped either way.
        if (job != null && job.isActive) {
            playback.job?.cancel(null)
        }
        playback.job = null
        // Each listener is detached before its owner is reset.
        packetSink.onPacket = null
        packetSink.reset()
        streamState.listener = null
        streamState.reset()
        val player = audioPlayer
        // Same audio stop steps as onDestroy, but the track is kept so onResume can call play() on
        // it.
        player.a = false
        val queue = player.c as LinkedBlockingQueue<ByteArray>
        queue.offer(ByteArray(0))
        (player.b as AudioTrack?)?.pause()
        (player.b as AudioTrack?)?.flush()
        queue.clear()
        // The server pauses only after local playback and audio are stopped.
        screenCopyService?.pause()
    }

    public override fun onResume() {
        super.onResume()
        // The server resumes before the audio check, so it resumes even when the early return
        // follows.
        screenCopyService?.resume()
        val player = audioPlayer
        // When player.a is already true, play() and the launch are skipped, so the player's
        // coroutine is not launched a second time while it stays true.
        if (player.a) {
            return
        }
        player.a = true
        (player.b as AudioTrack?)?.play()
        (player.d as CoroutineScope).launch(block = BackgroundWorkLambda(player, null, 12) as suspend CoroutineScope.() -> Unit)
    }
}
