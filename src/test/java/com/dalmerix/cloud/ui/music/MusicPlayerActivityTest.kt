package com.dalmerix.cloud.ui.music

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.lzx.starrysky.StarrySky
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The music player: the list the file screen hands over plays from the chosen song; next wraps around. */
@RunWith(RobolectricTestRunner::class)
class MusicPlayerActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun song(name: String) = FileModel(name = name, path = "/music/$name",
        pubUrl = "http://127.0.0.1:8082/gateway/api/v1/file/download?deviceId=dev1&path=/music/$name")

    @Test
    fun playsTheHandedListFromTheChosenSong() {
        ViewModelProvider(context as App)[FileViewModel::class.java].allSpaces = listOf(song("a.mp3"), song("b.mp3"))
        val intent = Intent(context, MusicPlayerActivity::class.java).putExtra("index", 1)
        val activity = Robolectric.buildActivity(MusicPlayerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val control = StarrySky.with()
        assertTrue(control.isPlaying())
        assertEquals(listOf("a.mp3", "b.mp3"), control.j().map { it.songName })
        assertEquals(song("b.mp3").pubUrl + "&type=0", control.current()!!.songUrl)
        assertEquals("b.mp3", activity.findViewById<android.widget.TextView>(R.id.tv_name).text.toString())

        activity.findViewById<android.view.View>(R.id.iv_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("a.mp3", activity.findViewById<android.widget.TextView>(R.id.tv_name).text.toString())
    }
}
