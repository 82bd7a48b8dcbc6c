// Stands for StarrySky's player control and playback (com.lzx.starrysky, not served): a play queue
// with the current song, its play/pause/stop state and repeat mode. No decoder: nothing is heard.
package com.lzx.starrysky

import androidx.lifecycle.MutableLiveData

class PlayerControl {
    val queue = ArrayList<SongInfo>()
    var index = -1
        private set

    /** 100 = loop the list, 200 = repeat one song, 300 = random. */
    private var mode = 100
    val repeatMode get() = mode
    val state = MutableLiveData<PlaybackStage>()
    val playbackState get() = state

    /** The player of the current song (R8 name h). */
    val h = Playback(this)
    val playback get() = h

    fun current(): SongInfo? = queue.getOrNull(index)

    /** Whether a song is loaded (playing or paused). */
    fun isRunning() = h.stage == "PLAYING" || h.stage == "PAUSE"

    fun b() = isRunning()

    fun isPlaying() = h.isPlaying()

    fun setRepeatMode(mode: Int) {
        this.mode = mode
    }

    fun skipToNext() = skipBy(1)

    fun skipToPrevious() = skipBy(-1)

    /** Random mode picks any song; the others step through the list and wrap around. */
    private fun skipBy(step: Int) {
        if (queue.isEmpty()) return
        index = if (mode == 300) queue.indices.random() else Math.floorMod(index + step, queue.size)
        h.emit("SWITCH")
        h.play()
    }

    fun togglePlay() = if (isPlaying()) h.pause() else h.play()

    /** Replaces the queue with [songs] and plays the one at [index] (StarrySky's playMusic). */
    fun playMusic(songs: List<SongInfo>, index: Int) {
        queue.clear()
        queue.addAll(songs)
        this.index = if (songs.isEmpty()) -1 else index.coerceIn(0, songs.size - 1)
        h.emit("SWITCH")
        h.play()
    }

    fun stopMusic() = h.stop()

    fun stop() = stopMusic()

    fun n() = stopMusic()

    fun clearPlaylist() {
        queue.clear()
        index = -1
    }

    fun clear() = clearPlaylist()

    fun a() = clearPlaylist()

    // The library's inner parts as the music screen reaches them: the playlist (i = index of a
    // song id, j = the songs), the controller, the progress listeners keyed by screen, and the
    // progress timer that reports the position to them once a second.
    val playlistManager get() = this
    val playlistSource get() = this
    val controller get() = this

    fun i(songId: String, fromQueue: Boolean) = queue.indexOfFirst { it.songId == songId }

    fun j(): List<SongInfo> = queue

    val listeners = HashMap<String, OnPlayProgressListener>()
    val progressTimer = ProgressTimer(this)
    val isTimerRunning get() = progressTimer.running

    fun seekTo(position: Long) {
        h.position = position
    }
}

/** The repeat mode as the screens read it. */
class RepeatConfig(val repeatMode: Int) {
    val mode get() = repeatMode
}

fun PlayerControl.getRepeatConfig() = RepeatConfig(repeatMode)

object RepeatModeStore {
    @JvmStatic
    fun current() = StarrySky.with().getRepeatConfig()
}

/** Hears the playing position (ms) of the current song. */
interface OnPlayProgressListener {
    fun onPlayProgress(currPos: Long, duration: Long)
}

/** Once a second while a song plays: moves the position on and reports it to the listeners. */
class ProgressTimer(private val control: PlayerControl) {
    var running = false
        private set
    private val handler = android.os.Handler(android.os.Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            if (!control.isPlaying()) {
                running = false
                return
            }
            val duration = control.current()?.duration ?: -1L
            control.h.position += 1000
            if (duration > 0 && control.h.position > duration) control.h.position = duration
            control.listeners.values.forEach { it.onPlayProgress(control.h.position, duration) }
            handler.postDelayed(this, 1000)
        }
    }

    companion object {
        @JvmStatic
        fun start(timer: ProgressTimer) {
            if (timer.running) return
            timer.running = true
            timer.handler.postDelayed(timer.tick, 1000)
        }
    }
}

/** The player of the control's current song: it keeps the state a decoder would report. */
class Playback(private val control: PlayerControl) {
    var stage = "IDLE"
        private set

    /** Position in the current song, ms. */
    var position = 0L

    /** The song now loaded, with its stage. */
    fun currentEntry(): PlaybackStage? = control.current()?.let { PlaybackStage(stage, it) }

    fun isPlaying() = stage == "PLAYING"

    /** The playing player, or null when no song is loaded. */
    fun getPlayer(): Playback? = if (control.isRunning()) this else null

    fun play() {
        if (control.current() == null) return emit("ERROR")
        emit("PLAYING")
    }

    fun pause() {
        if (isPlaying()) emit("PAUSE")
    }

    fun stop() {
        if (stage != "IDLE") emit("IDLE")
    }

    fun playNext() = control.skipToNext()

    // Short names the decompiled file screens call (getPlayer / isPlaying / pause).
    fun k() = getPlayer()

    fun c() = isPlaying()

    fun d() = pause()

    fun playPrevious() = control.skipToPrevious()

    internal fun emit(stage: String) {
        if (stage == "SWITCH" || stage == "IDLE") position = 0L
        if (stage != "SWITCH" && stage != "ERROR") this.stage = stage
        control.state.postValue(PlaybackStage(stage, control.current()))
    }
}
