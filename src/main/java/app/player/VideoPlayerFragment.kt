/*
 * Plays a list of files with libVLC and keeps their playback positions. initData takes the
 * FileModel entries and a clamped start index, then loadFile plays one file through playOriginal
 * and may start a transcoding query. Controls, gestures and dialogs are handed to app.player
 * helpers chosen by kind numbers; those helpers read and write this fragment's public state. A
 * non-empty subtitlePath marks an active transcoding session, and loadFile and onDestroyView stop
 * that session through PlayerCoroutine. Positions are stored in seconds in MMKV under each file's
 * path: saveProgress writes them and playOriginal reads them back.
 */
package app.player

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentVideoPlayerBinding
import app.files2.FileActionsFragment
import app.log.LogHelper
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.mime.P2pTunnel
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.ILibVLC
import subtitle.CaptionSet
import com.drake.brv.utils.setup

/**
 * The video player screen hosted by VideoPlayActivity: plays mainViewModel.allSpaces from the
 * "index" extra with libVLC, and hands gestures, seek bar, dialogs and transcoding to the
 * app.player helpers, which read and write the members below.
 */
class VideoPlayerFragment : FileActionsFragment() {

    /**
     * Set in onCreateView; every view method reads it, so calling any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentVideoPlayerBinding
    /**
     * Created on first access (setEventListener in initView) with createLibVlc, which calls
     * requireContext, so that first access must happen while the fragment is attached.
     */
    val player: MediaPlayer by lazy { MediaPlayer(createLibVlc()) }
    /**
     * Its screen size and touch slop are filled in only after layout, by the post in initView.
     */
    internal val gestures = PlayerGestureController(this)
    /**
     * Runs the two hide runnables on the main thread; onDestroyView clears every callback so none
     * of them touches the binding after the view is gone.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posted 3 s after showControls.
     */
    val hideTitleRunnable = Runnable { binding.tipText.visibility = View.GONE }
    /**
     * Posted by scheduleHideControls, which keeps only one pending instance at a time.
     */
    val hideControlsRunnable = Runnable { hideControls() }

    /**
     * Holds only the FileModel entries of mainViewModel.allSpaces, so currentIndex counts
     * positions in this filtered list.
     */
    var fileList: MutableList<FileModel> = ArrayList()
    /**
     * Stays inside fileList through initData's clamp and the wrap-around in playPrevious, playNext
     * and EndReached.
     */
    var currentIndex = 0
    /** The m3u8 session id of a transcoded stream ("" while the original plays). */
    @JvmField var subtitlePath = ""
    /**
     * Applied again to each new media in playOriginal and shown by updateSpeedText.
     */
    var rate = 1.0f
    /** Row of the chosen subtitle file, -1 for none. */
    var selectedSpeedIndex = -1
    /** Captions of the chosen subtitle file. */
    var onCreate: CaptionSet? = null
    /**
     * Read once when the fragment is created; after that the more menu's auto-play switch changes
     * it.
     */
    var autoPlay = MMKV.defaultMMKV().decodeBool("auto_play", true)
    var sortFileType = 0
    var locked = false
    /**
     * Follows libVLC's SeekableChanged events.
     */
    var seekable = false
    /**
     * While true, updateProgress leaves the seek bar alone, so time events don't pull the thumb
     * away from the user's finger.
     */
    var seekBarTracking = false
    var controlsVisible = true
    /** Bitrates the device can transcode this video to (m3u8Video). */
    var isVideoResolutionSwitchSupported: List<com.dalmerix.cloud.bean.BitrateSupportModel> = emptyList()
    var subtitleJob: Job? = null
    /**
     * Scope of the running transcoding start and heartbeat, kept so that it can be cancelled.
     */
    var loadTask: com.drake.net.scope.AndroidScope? = null

    // Gesture baselines kept by PlayerGestureController.
    var audioManager: AudioManager? = null
    var isPaused = false
    var seekTargetTime = 0
    var startBrightness = 0f
    var startVolume = 0
    var maxVolume = 0
    var seekPauseState = 0

    var speedMenuDialog: CustomDialog? = null
    var audioDialog: CustomDialog? = null
    var moreDialog: CustomDialog? = null
    var speedDialogRight: CustomDialog? = null
    var subtitleDialog: CustomDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVideoPlayerBinding.inflate(inflater, container)
        return binding.root
    }

    override fun initView() {
        audioManager = requireContext().getSystemService(AudioManager::class.java)
        binding.surfaceView.setOnTouchListener(PlayerTouchListener(0, this))
        binding.seekBar.setOnSeekBarChangeListener(SeekBarListener(0, this))
        binding.ivBack.setOnClickListener { ClickHandler(3, this)(it) }
        binding.ivPrevious.setOnClickListener { ClickHandler(0, this)(it) }
        binding.ivNext.setOnClickListener { ClickHandler(1, this)(it) }
        binding.ivPlay.setOnClickListener { ClickHandler(5, this)(it) }
        binding.speedText.setOnClickListener { ClickHandler(7, this)(it) }
        binding.ivOrientation.setOnClickListener { ClickHandler(8, this)(it) }
        binding.tvClarity.setOnClickListener { ClickHandler(9, this)(it) }
        binding.ivMore.setOnClickListener { ClickHandler(10, this)(it) }
        binding.ivLock.setOnClickListener { ClickHandler(11, this)(it) }
        binding.replayView.setOnClickListener { ClickHandler(12, this)(it) }
        // Posted so that the root has been laid out; before layout its width and height are 0.
        binding.root.post {
            gestures.screenWidth = binding.root.width.toFloat()
            gestures.screenHeight = binding.root.height.toFloat()
            gestures.touchSlop = android.view.ViewConfiguration.get(requireContext()).scaledTouchSlop.toFloat()
        }
        // Registered before the surface is attached, so onPlayerEvent gets the first length and
        // time events.
        player.setEventListener { event -> onPlayerEvent(event) }
        player.attachViews(binding.surfaceView, null, false, false)
    }

    override fun initData() {
        fileList = mainViewModel.allSpaces.filterIsInstance<FileModel>().toMutableList()
        // Example: 3 files and an index of 7 give 2. With no files, coerceAtLeast turns the range
        // 0..-1 (which coerceIn would reject) into 0..0, so the index becomes 0.
        currentIndex = requireActivity().intent.getIntExtra("index", 0).coerceIn(0, (fileList.size - 1).coerceAtLeast(0))
        // With nothing to play, DelayedFinishTask kind 1 takes over, and the return keeps loadFile
        // from indexing an empty list.
        if (fileList.isEmpty()) {
            lifecycleScope.launch { DelayedFinishTask(1, this@VideoPlayerFragment)() }
            return
        }
        loadFile(fileList[currentIndex])
    }

    /**
     * Called again for each new Media in playOriginal.
     */
    fun createLibVlc(): ILibVLC = LibVlcProvider.getLibVlc(requireContext())

    /** Plays [file] from its last saved position; a transcoding session of the previous file is stopped first. */
    fun loadFile(file: FileModel) {
        // A non-empty value still holds the previous file's session id at this point.
        if (subtitlePath.isNotEmpty()) {
            bindOnDestroyFragment { PlayerCoroutine(1, this@VideoPlayerFragment)(this) }
        }
        // Clears the previous file's subtitle choice and captions, because launchSubtitle would
        // otherwise show them over the new video.
        selectedSpeedIndex = -1
        onCreate = null
        binding.titleText.text = file.name
        // Runs after the index changes, so the counter shows the new position.
        refreshTitle()
        playOriginal()
        // The device converts its own files only; a refused query is reported as the app's requests are.
        if (!file.isLocal) bindOnDestroyFragment { PlayerCoroutine(0, this@VideoPlayerFragment)(this) }
    }

    /** Plays the current file as stored on the device, without transcoding. */
    fun playOriginal() {
        val file = fileList[currentIndex]
        val url = when {
            file.isLocal -> file.path
            P2pTunnel.instance.running -> "http://127.0.0.1:8082/aircloud${Uri.encode(file.path)}"
            else -> "${file.pubUrl}&type=0"
        }
        // A local path has no "://", so it uses libVLC's path constructor; URLs are parsed as a
        // Uri.
        val media = if (url.contains("://")) Media(createLibVlc(), Uri.parse(url)) else Media(createLibVlc(), url)
        // Turns on hardware decoding and forces it.
        media.setHWDecoderEnabled(true, true)
        binding.tvClarity.setText(R.string.bitrate_original)
        player.setMedia(media)
        // The player keeps its own reference to the media, so this one can be released straight
        // away.
        media.release()
        // Each new media starts at libVLC's default rate, so the chosen rate is set again here.
        player.setRate(rate)
        player.play()
        // -1 means no stored position. A stored 0 (a finished video) also starts from the
        // beginning; 95 resumes at 95 000 ms.
        val last = MMKV.defaultMMKV().decodeInt(file.path, -1)
        if (last > 0) player.setTime(last * 1000L)
    }

    /** Asks the device to transcode the current file at [bitrate] and plays the stream when ready. */
    fun startConvert(bitrate: String) {
        showLoading(null)
        binding.tvClarity.text = bitrate
        // Position in ms, captured before loading starts, so the transcoded stream can resume
        // where the original was playing.
        val position = kotlin.jvm.internal.Ref.LongRef().apply { element = player.time }
        val file = fileList[currentIndex]
        // Profile of the bitrate whose desc matches; 0 when none matches, for example the original
        // label.
        val profile = isVideoResolutionSwitchSupported.firstOrNull { it.desc == bitrate }?.profile ?: 0
        // A refused start or heartbeat is reported as the app's requests are.
        loadTask = bindOnDestroyFragment {
            startM3u8Session(this, this@VideoPlayerFragment, bitrate, position, file, profile)
            // The session lives while its heart beats; a stop (PlayerCoroutine 1) cancels this task.
            PlayerCoroutine(2, this@VideoPlayerFragment)(this)
        }
    }

    /**
     * Shows the captions of the chosen subtitle file while the video plays: every 200 ms each
     * caption is checked against the player position.
     */
    fun launchSubtitle(): Job = lifecycleScope.launch {
        // The loop ends when subtitleJob is cancelled or the lifecycle scope ends. Each caption
        // gets the current position in ms on every pass.
        while (isActive) {
            val position = player.time.toInt()
            @Suppress("UNCHECKED_CAST")
            (onCreate?.captions as java.util.TreeMap<Int, subtitle.Caption>?)?.forEach { (key, caption) ->
                SubtitleUpdater(position, this@VideoPlayerFragment)(key, caption)
            }
            delay(200)
        }
    }

    /** Stores the position of the current file in seconds under its path; [finished] stores 0. */
    fun saveProgress(finished: Boolean) {
        // Keeps an empty list or an out-of-range index from throwing.
        if (fileList.isEmpty() || currentIndex !in fileList.indices) return
        // The value is truncated to whole seconds, for example 95 700 ms becomes 95.
        val seconds = if (finished) 0 else (player.time / 1000).toInt()
        MMKV.defaultMMKV().encode(fileList[currentIndex].path, seconds)
    }

    fun togglePlayPause() {
        // The icon shows the action the button will do next.
        if (player.isPlaying) {
            player.pause()
            binding.ivPlay.setImageResource(android.R.drawable.ic_media_play)
        } else {
            player.play()
            binding.ivPlay.setImageResource(android.R.drawable.ic_media_pause)
        }
    }

    fun playPrevious() {
        if (fileList.isEmpty()) return
        saveProgress(false)
        // Going back from the first file wraps to the last: with 3 files, index 0 becomes 2.
        currentIndex = if (currentIndex == 0) fileList.size - 1 else currentIndex - 1
        loadFile(fileList[currentIndex])
    }

    fun playNext() {
        if (fileList.isEmpty()) return
        saveProgress(false)
        // Moving on from the last file wraps to the first: with 3 files, index 2 becomes 0.
        currentIndex = (currentIndex + 1) % fileList.size
        loadFile(fileList[currentIndex])
    }

    /** Title bar: position in the list, and the current file's name. */
    fun refreshTitle() {
        // Example: index 0 of 5 files shows "1/5".
        binding.indexText.text = "${currentIndex + 1}/${fileList.size}"
    }

    fun updateProgress(seconds: Int) {
        // Progress is in seconds, the same unit as the seek bar's max set from LengthChanged.
        if (!seekBarTracking) binding.seekBar.progress = seconds
        binding.positionText.text = formatTime(seconds)
    }

    fun updateSpeedText() {
        // A rate of 1.5 shows "1.5X"; a rate of 1.0 shows the plain label.
        binding.speedText.text = if (rate == 1.0f) getString(R.string.play_speed) else "${rate}X"
    }

    fun showLoading(text: String?) {
        binding.loadingLayout.root.visibility = View.VISIBLE
        (binding.loadingLayout.loadingText as TextView).text = text ?: ""
    }

    fun hideLoading() {
        binding.loadingLayout.root.visibility = View.GONE
    }

    fun showControls() {
        controlsVisible = true
        binding.controls.visibility = View.VISIBLE
        // Makes the overlay fully opaque again before the hide timer restarts.
        binding.overlayView.alpha = 1f
        scheduleHideControls()
        mainHandler.postDelayed(hideTitleRunnable, 3000)
    }

    fun hideControls() {
        controlsVisible = false
        // Fades the overlay over 500 ms; FullscreenAnimatorListener handles what happens when the
        // fade ends.
        mainHandler.post { binding.overlayView.animate().alpha(0.0f).setDuration(500L).setListener(FullscreenAnimatorListener(this)) }
    }

    /** The controls hide 5 s after the last touch. */
    fun scheduleHideControls() {
        // Removing the pending hide first means each call restarts the full 5 s.
        mainHandler.removeCallbacks(hideControlsRunnable)
        mainHandler.postDelayed(hideControlsRunnable, 5000)
    }

    fun hideSystemBars() {
        WindowCompat.getInsetsController(hostActivity.window, hostActivity.window.decorView)
            ?.hide(WindowInsetsCompat.Type.systemBars())
    }

    fun toggleOrientation() {
        // Flips from the current configuration: landscape goes to portrait, and anything else goes
        // to landscape.
        hostActivity.requestedOrientation =
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
    }

    override fun onBackPressed(): Boolean {
        // While the controls are locked, back is consumed. In landscape it only returns to
        // portrait. Only in portrait does it return false, which lets the host handle back.
        if (locked) return true
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleOrientation()
            return true
        }
        return false
    }

    // Dialogs: each show* places one at the right in landscape or at the bottom otherwise.

    private fun show(binder: com.kongzue.dialogx.interfaces.OnBindView<CustomDialog>, align: CustomDialog.ALIGN): CustomDialog =
        CustomDialog.build().setCustomView(binder).setAutoUnsafePlacePadding(false).setAlign(align).show()

    fun showSpeedDialogRight() {
        // Kind 1 builds the right-hand layout, and kind 0 (below) the bottom one.
        speedDialogRight = show(SpeedDialogBinder(speeds(), this, 1), CustomDialog.ALIGN.RIGHT)
    }

    fun showSpeedDialogBottom() {
        speedDialogRight = show(SpeedDialogBinder(speeds(), this, 0), CustomDialog.ALIGN.BOTTOM)
    }

    fun showMoreMenuRight(): CustomDialog = show(PlayerDialogView(1, this), CustomDialog.ALIGN.RIGHT)

    fun showMoreMenuBottom(): CustomDialog = show(PlayerDialogView(0, this), CustomDialog.ALIGN.BOTTOM)

    fun showSubtitleDialogRight(): CustomDialog = show(PlayerDialogView(5, this), CustomDialog.ALIGN.RIGHT)

    fun showSubtitleDialogBottom(): CustomDialog = show(PlayerDialogView(4, this), CustomDialog.ALIGN.BOTTOM)

    fun showMoreMenuLandscape(file: FileModel): CustomDialog = show(DetailDialogBinder(this, file, 1), CustomDialog.ALIGN.RIGHT)

    fun showMoreMenuPortrait(file: FileModel): CustomDialog = show(DetailDialogBinder(this, file, 0), CustomDialog.ALIGN.BOTTOM)

    private fun speeds() = listOf("0.5", "0.75", "1.0", "1.25", "1.5", "2.0").map { com.dalmerix.cloud.bean.NameCheckModel(it) }

    /** Audio tracks of the current media (layouts dialog_audio_track*). */
    fun bindBitrateDialog(v: View, dialog: CustomDialog) {
        // One row per libVLC audio track, checked where its id equals the current track; a null
        // track list gives no rows.
        v.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
            .setup(PlayerMenuLambda(dialog, this, 1)).models =
            player.audioTracks.orEmpty().map { com.dalmerix.cloud.bean.AudioCheckModel(it.name, it.id, it.id == player.audioTrack) }
    }

    /** The more menu: subtitles, audio tracks, file actions and auto play. */
    fun bindMoreDialog(land: Boolean, v: View, dialog: CustomDialog) {
        v.findViewById<View>(R.id.tv_subtitle).setOnClickListener { DialogOrientationClick(dialog, this, 1)(it) }
        v.findViewById<View>(R.id.tv_audio_track).setOnClickListener { DialogOrientationClick(dialog, this, 0)(it) }
        v.findViewById<View>(R.id.tv_file).setOnClickListener { FileOptionClick(dialog, this, fileList[currentIndex], 0)(it) }
        v.findViewById<android.widget.CompoundButton>(R.id.switch_auto_play).apply {
            // The switch starts at autoPlay; CheckChangeDispatcher kind 2 handles its changes.
            isChecked = autoPlay
            setOnCheckedChangeListener(app.socket.CheckChangeDispatcher(2, this@VideoPlayerFragment))
        }
    }

    /** Subtitle files next to the video (layouts dialog_subtitle_track*). */
    fun bindSubtitleDialog(v: View, dialog: CustomDialog) {
        val rv = v.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
        rv.setup(PlayerMenuLambda(dialog, this, 2))
        v.findViewById<android.widget.CompoundButton>(R.id.switch_subtitle).setOnCheckedChangeListener(
            SubtitleSwitchListener(this, v.findViewById(R.id.tv_subtitle_tip), v.findViewById(R.id.page), rv)
        )
    }

    /** Bitrates the device can transcode to, the current one checked. */
    fun bindSpeedDialog(bitrate: String, v: View, dialog: CustomDialog) {
        // The first row is the original label. Rows are checked by matching their text against
        // bitrate.
        val names = listOf(getString(R.string.bitrate_original)) + isVideoResolutionSwitchSupported.map { it.desc }
        v.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
            .setup(PlayerMenuLambda(dialog, this, 0)).models =
            names.map { com.dalmerix.cloud.bean.NameCheckModel(it, it == bitrate) }
    }

    /** The file's name, size and its actions. */
    fun bindFileInfoDialog(file: FileModel, v: View, dialog: CustomDialog) {
        v.findViewById<TextView>(R.id.tv_name).text = file.name
        v.findViewById<View>(R.id.tv_favorite).setOnClickListener { FileOptionClick(file, this, dialog)(it) }
        // Favourites are marked with 1; only then does the row offer to cancel the favourite.
        if (file.is_favorites == 1) v.findViewById<TextView>(R.id.tv_favorite).setText(R.string.file_action_cancel_favorite)
        v.findViewById<View>(R.id.tv_share).setOnClickListener { FileOptionClick(file, dialog, this)(it) }
        v.findViewById<View>(R.id.tv_delete).setOnClickListener { FileOptionClick(dialog, this, file, 2)(it) }
        v.findViewById<View>(R.id.tv_efs).setOnClickListener { FileOptionClick(dialog, this, file, 4)(it) }
        v.findViewById<View>(R.id.tv_move).setOnClickListener { FileOptionClick(dialog, this, file, 6)(it) }
    }

    /** A transcoding request failed: back to the original. */
    fun onRequestFailed() {
        hideLoading()
    }

    /** Tag 60011: the device can't transcode this file; it plays as stored. */
    fun handleResponseError(bitrate: String) {
        LogHelper.showToastRes(R.string.bitrate_trans_error)
        // Clearing the session id stops loadFile and onDestroyView from treating a session as
        // still active.
        subtitlePath = ""
        playOriginal()
    }

    private fun onPlayerEvent(event: MediaPlayer.Event) {
        when (event.type) {
            // Length arrives in ms and the seek bar counts seconds: 125 400 ms gives a max of 125.
            MediaPlayer.Event.LengthChanged -> binding.seekBar.max = (event.lengthChanged / 1000).toInt()
            MediaPlayer.Event.SeekableChanged -> seekable = event.seekable
            MediaPlayer.Event.TimeChanged -> updateProgress((event.timeChanged / 1000).toInt())
            MediaPlayer.Event.EndReached -> {
                // Stores 0 so that the next open starts from the beginning. Auto play moves on
                // only when there are at least two files, wrapping at the end; otherwise the
                // replay view shows.
                saveProgress(true)
                if (autoPlay && fileList.size > 1) {
                    currentIndex = (currentIndex + 1) % fileList.size
                    loadFile(fileList[currentIndex])
                } else {
                    binding.replayView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Minutes are not folded into hours: 3725 s shows "62:05".
     */
    private fun formatTime(seconds: Int) = "%02d:%02d".format(seconds / 60, seconds % 60)

    override fun onPause() {
        super.onPause()
        // Saves the position first, then pauses through togglePlayPause so that the play icon
        // matches the paused state.
        saveProgress(false)
        if (player.isPlaying) togglePlayPause()
    }

    override fun onDestroyView() {
        mainHandler.removeCallbacksAndMessages(null)
        subtitleJob?.cancel()
        // runBlocking holds the main thread until the player is released and the device session is
        // stopped, so both finish before the view goes. runCatching keeps a failed stop from
        // skipping super.onDestroyView.
        kotlinx.coroutines.runBlocking {
            ReleasePlayerTask(this@VideoPlayerFragment)()
            // Leaving the player ends its transcoding session on the device.
            if (subtitlePath.isNotEmpty()) runCatching { PlayerCoroutine(3, this@VideoPlayerFragment)(this) }
        }
        super.onDestroyView()
    }
}
