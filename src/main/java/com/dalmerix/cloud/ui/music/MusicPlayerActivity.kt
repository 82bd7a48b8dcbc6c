/*
 * Screen for a single music track: it shows the current song's name and cover, drives play, pause,
 * skip and seek through c_2.t(), and follows playback changes. onCreate builds the view holder by
 * hand from the inflated layout, wires the controls, and then either syncs with what is already
 * playing (the "float" extra) or replaces the playlist and starts playback at the passed index.
 * refreshSongInfo is the single place that copies the current song to the views; it runs at start
 * and on each playback state change. A CloseEvent on the EventBus stops the music and closes the
 * screen.
 */
package com.dalmerix.cloud.ui.music

import android.app.Activity
import android.os.Bundle
import com.lzx.starrysky.PlayerControl as n_2
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.ClassReference as ProviderFactory
import com.lzx.starrysky.service.MusicService
import app.support.BaseSupportActivity as BaseActivity
import com.bumptech.glide.Glide
import com.lzx.starrysky.StarrySky as c_2
import com.google.android.material.imageview.ShapeableImageView
import com.dalmerix.cloud.R
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.getRepeatConfig
import controls.PlayerListener
import app.music.SeekBarListener
import app.virtualcamera.CameraSession
import app.virtualcamera.*
import app.serializer.CloseEvent
import kotlinx.coroutines.launch
import com.lzx.starrysky.PlaybackStage as ImageCacheEntryImpl
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lzx.starrysky.Playback as GlideRequestHolder
import com.dalmerix.cloud.App as ActivityStack
import com.lzx.starrysky.ProgressTimer
import app.mime.ViewUtils.setOnClickAction
import app.security.ViewFinder

/***
 * 音乐播放Activity
 */
class MusicPlayerActivity : BaseActivity() {
    lateinit var binding: CameraSession
    /**
     * Starts at defaultIndex and is overwritten by the intent or by the playlist lookup in
     * refreshSongInfo.
     */
    var songIndex = defaultIndex
    private val lazyState by lazy { ProviderFactory(MusicService::class.java) }

    companion object {
        const val defaultIndex = 0
    }

    fun refreshSongInfo() {
        val control = c_2.t()
        // Reads the song id of the current playback entry; with no entry it falls back to an empty
        // id.
        val songId = ((control.playback as GlideRequestHolder).currentEntry() as ImageCacheEntryImpl?)?.songInfo?.songId ?: ""
        songIndex = (control.playlistManager as n_2).i(songId, false)
        // A result of -1 leaves the name and cover as they were.
        if (songIndex != -1) {
            // Prefers the current entry's song and falls back to the playlist item at songIndex;
            // if neither exists the method returns without touching the views.
            val songInfo = ((c_2.t().playback as GlideRequestHolder).currentEntry() as ImageCacheEntryImpl?)?.songInfo ?: run {
                ((c_2.t().playlistManager as n_2).j()).getOrNull(songIndex) as SongInfo? ?: return
            }
            binding.tvName.text = songInfo.songName
            Glide.with(this).load(songInfo.songCover).placeholder(R.drawable.ic_music_cover)
                .error(R.drawable.ic_music_cover)
                .into(binding.ivIcon)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent because the root is set as content view below.
        val view = layoutInflater.inflate(R.layout.activity_music_player, null, false)
        // Fails the same way as a generated view binding when a required child view is absent
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        val ivBack = ViewFinder.findChildView(R.id.iv_back, view) as ImageView? ?: throw missingView(R.id.iv_back)
        val ivIcon = ViewFinder.findChildView(R.id.iv_icon, view) as ShapeableImageView? ?: throw missingView(R.id.iv_icon)
        val ivMode = ViewFinder.findChildView(R.id.iv_mode, view) as ImageView? ?: throw missingView(R.id.iv_mode)
        val ivNext = ViewFinder.findChildView(R.id.iv_next, view) as ImageView? ?: throw missingView(R.id.iv_next)
        val ivPre = ViewFinder.findChildView(R.id.iv_pre, view) as ImageView? ?: throw missingView(R.id.iv_pre)
        val ivState = ViewFinder.findChildView(R.id.iv_state, view) as ImageView? ?: throw missingView(R.id.iv_state)
        // The root itself must be a ConstraintLayout, or this cast throws.
        val layout = view as ConstraintLayout
        val seekbar = ViewFinder.findChildView(R.id.seekbar, view) as SeekBar? ?: throw missingView(R.id.seekbar)
        val tvDuration = ViewFinder.findChildView(R.id.tv_duration, view) as TextView? ?: throw missingView(R.id.tv_duration)
        val tvName = ViewFinder.findChildView(R.id.tv_name, view) as TextView? ?: throw missingView(R.id.tv_name)
        val tvPos = ViewFinder.findChildView(R.id.tv_pos, view) as TextView? ?: throw missingView(R.id.tv_pos)
        // binding must be set here, before the click handlers and refreshSongInfo read its views.
        binding = CameraSession(layout, ivBack, ivIcon, ivMode, ivNext, ivPre, ivState, seekbar, tvDuration, tvName, tvPos)
        setContentView(layout)
        setOnClickAction(binding.ivBack) { finish() }
        setOnClickAction(binding.ivNext) { c_2.t().skipToNext() }
        setOnClickAction(binding.ivPre) { c_2.t().skipToPrevious() }
        setOnClickAction(binding.ivState) { c_2.t().togglePlay() }
        setOnClickAction(binding.ivMode, app.music.MusicPlayerHandler(this, 1))
        binding.seekbar.setOnSeekBarChangeListener(SeekBarListener())

        //刷新播放模式icon
        when (c_2.t().getRepeatConfig().repeatMode) {
            100 -> binding.ivMode.setImageResource(R.drawable.ic_music_loop)
            200 -> binding.ivMode.setImageResource(R.drawable.ic_music_singel)
            300 -> binding.ivMode.setImageResource(R.drawable.ic_music_random)
        }
        // With "float" set, the screen only shows whatever is already playing and starts nothing
        // new.
        if (intent.getBooleanExtra("float", false)) {
            refreshSongInfo()
        } else {
            // A missing "index" extra falls back to defaultIndex, the first song.
            songIndex = intent.getIntExtra("index", defaultIndex)
            if (songIndex < 0) finish()
            // Any existing playlist is cleared and stopped before the new one is loaded.
            if ((c_2.t().playlistManager as n_2).j().isNotEmpty()) {
                c_2.t().clearPlaylist()
                c_2.t().stopMusic()
            }
            // The songs of the list the file screen handed over (allSpaces), played from songIndex.
            lifecycleScope.launch {
                val songs = ArrayList<SongInfo>()
                // playMusic below runs only after this call returns in the same coroutine, with
                // whatever songs then holds.
                app.account.CloudApiCall(this@MusicPlayerActivity, songs, null, 20).invoke(this)
                c_2.t().playMusic(songs, songIndex)
            }
            lifecycleScope.launch { refreshSongInfo() }
        }

        // Register the playback listener under the top activity of the stack
        val control = c_2.t()
        val listener = PlayerListener(this)
        val activities = ActivityStack.instance.activities
        // On an empty stack lastIndex is -1, getOrNull gives null, and no listener is registered.
        val activity = activities.getOrNull(activities.lastIndex) as Activity?
        val key = activity?.toString()
        if (key != null) {
            (control.listeners as HashMap<String, PlayerListener>)[key] = listener
        }
        // Starts the progress timer only if music is playing and the timer is not already running,
        // so it is never started twice.
        if (!control.isTimerRunning && control.isPlaying()) {
            val timer = control.progressTimer as ProgressTimer?
            if (timer != null) {
                ProgressTimer.start(timer)
            }
        }
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        c_2.t().playbackState.observe(this) { refreshSongInfo(); app.music.MusicPlayerHandler(this, 2)(it) }
        // Registered in onCreate and unregistered in onDestroy, so events reach only a live
        // screen.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CloseEvent) {
        c_2.t().stopMusic()
        finish()
    }
}
