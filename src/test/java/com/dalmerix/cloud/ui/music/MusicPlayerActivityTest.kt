/*
 * Tests MusicPlayerActivity over StarrySky, a single player for the whole process. Songs are
 * handed over the same way the file screen does: a list in the App-scoped FileViewModel.allSpaces
 * and a start position in the "index" extra. After each start, and after each click, the tests
 * idle the main looper so the player's posted callbacks reach the views before the assertions.
 * tearDown puts the shared player back to a known state, because every test here observes it.
 */
package com.dalmerix.cloud.ui.music

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The music player: the list the file screen hands over plays from the chosen song; next wraps around; the mode
 * button shows the mode it sets; the floating control opens the player on the song that plays.
 */
@RunWith(RobolectricTestRunner::class)
class MusicPlayerActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each song's pubUrl points at a fixed local address. The activity is expected to play it with
     * "&type=0" appended.
     */
    private fun song(name: String) = FileModel(name = name, path = "/music/$name",
        pubUrl = "http://127.0.0.1:8082/gateway/api/v1/file/download?deviceId=dev1&path=/music/$name")

    /**
     * The looper is idled right after setup so that playback start and view binding have run
     * before the caller asserts.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(MusicPlayerActivity::class.java, intent).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /** The player (one per process) plays nothing and loops the list again; its last state is delivered before the next test. */
    @After
    fun tearDown() {
        StarrySky.with().stopMusic()
        StarrySky.with().clearPlaylist()
        // Puts the repeat mode back to 100, so the mode test's single click goes from 100 to 300
        // whatever test ran before.
        StarrySky.with().setRepeatMode(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun playsTheHandedListFromTheChosenSong() {
        // The ViewModel comes from the App's store, so the activity started next reads this same
        // list.
        ViewModelProvider(context as App)[FileViewModel::class.java].allSpaces = listOf(song("a.mp3"), song("b.mp3"))
        // Index 1 picks b.mp3, the second of the two songs.
        val activity = start(Intent(context, MusicPlayerActivity::class.java).putExtra("index", 1))

        val control = StarrySky.with()
        assertTrue(control.isPlaying())
        // The whole handed list is queued, not only the chosen song.
        assertEquals(listOf("a.mp3", "b.mp3"), control.j().map { it.songName })
        assertEquals(song("b.mp3").pubUrl + "&type=0", control.current()!!.songUrl)
        assertEquals("b.mp3", activity.findViewById<TextView>(R.id.tv_name).text.toString())

        // Next from the last song, b.mp3, goes to the first song, a.mp3.
        activity.findViewById<android.view.View>(R.id.iv_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("a.mp3", activity.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    /** The player opened on the one song [name]. */
    private fun startOn(name: String): MusicPlayerActivity {
        ViewModelProvider(context as App)[FileViewModel::class.java].allSpaces = listOf(song(name))
        // There is no "index" extra here, and the one song is the only one to play.
        return start(Intent(context, MusicPlayerActivity::class.java))
    }

    @Test
    fun thePlayButtonPausesTheSongAndShowsItPaused() {
        val state = startOn("a.mp3").findViewById<ImageView>(R.id.iv_state)

        state.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!StarrySky.with().isPlaying())
        // The icons are compared by the resource id each drawable was made from.
        assertEquals(R.drawable.ic_music_pause, shadowOf(state.drawable).createdFromResId)

        state.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.drawable.ic_music_play, shadowOf(state.drawable).createdFromResId)
    }

    @Test
    fun theModeButtonSetsTheNextModeAndShowsIt() {
        val activity = startOn("a.mp3")
        val mode = activity.findViewById<ImageView>(R.id.iv_mode)
        // One click moves the mode from 100, which tearDown sets, to 300.
        mode.performClick()

        // From looping the list to random
        assertEquals(300, StarrySky.with().repeatMode)
        assertEquals(R.drawable.ic_music_random, shadowOf(mode.drawable).createdFromResId)
        // The toast has a custom view, and its text is read from that view's tv_message.
        assertEquals(activity.getString(R.string.music_mode_random),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message).text.toString())
    }

    @Test
    fun theFloatingControlOpensThePlayerOnTheSongThatPlays() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The player is started directly on b.mp3 (index 1), with no player screen open, so only
        // MainActivity's floating control reflects it.
        StarrySky.with().playMusic(listOf(SongInfo("1", "u1", "a.mp3"), SongInfo("2", "u2", "b.mp3")), 1)
        shadowOf(Looper.getMainLooper()).idle()
        main.fxControl.platformProvider.managerView!!.performClick()

        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MusicPlayerActivity::class.java.name, intent.component!!.className)
        // The player is started from the intent the floating control recorded.
        val player = start(intent)
        // The playing list stays
        assertEquals(listOf("a.mp3", "b.mp3"), StarrySky.with().j().map { it.songName })
        assertTrue(StarrySky.with().isPlaying())
        // The screen shows the song that is already playing, not the first one in the list.
        assertEquals("b.mp3", player.findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
