// Stands for StarrySky (com.lzx.starrysky, the music player library, not served): its entry
// StarrySky.with(), the player control, which the app's R8 code reaches as com.bumptech.glide.c_2.t().
package com.lzx.starrysky

object StarrySky {
    private val control by lazy { PlayerControl() }

    @JvmStatic
    fun with(): PlayerControl = control

    /** The R8 name of with(). */
    @JvmStatic
    fun t(): PlayerControl = control
}

/** One step of the playback: IDLE, PLAYING, PAUSE, SWITCH or ERROR, with the song it concerns. */
class PlaybackStage(val state: String, val songInfo: SongInfo?)
