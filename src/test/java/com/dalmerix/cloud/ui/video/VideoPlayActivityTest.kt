package com.dalmerix.cloud.ui.video

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import app.player.VideoPlayerFragment
import com.dalmerix.cloud.App
import com.dalmerix.cloud.bean.FileModel
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import com.dalmerix.cloud.R
import standin.PlayerState
import standin.addBackupRoutes
import standin.addPlayerRoutes
import java.io.File
import testutil.TestDevice
import testutil.waitFor

@RunWith(RobolectricTestRunner::class)
class VideoPlayActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dev = TestDevice().apply { server.addBackupRoutes() }
    private val server = dev.server
    private val device = dev.device
    private val player: PlayerState = server.addPlayerRoutes()

    @Before
    fun setUp() {
        dev.connect()
    }

    @After
    fun tearDown() = dev.stop()

    /** A device video as the file lists hand it over: its download address in pubUrl. */
    private fun video(name: String, size: Int): FileModel {
        File(device.folder, name).writeBytes(ByteArray(size) { (it % 251).toByte() })
        return FileModel(name = name, path = "/$name",
            pubUrl = server.baseUrl + "/gateway/api/v1/file/download?deviceId=dev1&path=/$name")
    }

    /** Opens the player the way the file screens do: the list in the app's FileViewModel, the position in "index". */
    private fun open(files: List<FileModel>, index: Int): VideoPlayerFragment {
        ViewModelProvider(context as App)[FileViewModel::class.java].allSpaces = files
        val intent = Intent(context, VideoPlayActivity::class.java).putExtra("index", index)
        val activity = Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single()
    }

    @Test
    fun playsTheChosenVideoToItsEndAndOffersTheDeviceClarities() {
        MMKV.defaultMMKV().encode("auto_play", false)
        val fragment = open(listOf(video("a.mp4", 1000), video("b.mp4", 300_000)), 1)
        assertEquals("b.mp4", fragment.binding.titleText.text.toString())
        assertEquals("2/2", fragment.binding.indexText.text.toString())
        waitFor("clarities") { fragment.isVideoResolutionSwitchSupported.isNotEmpty() }
        assertEquals(listOf("1080P", "720P", "480P"), fragment.isVideoResolutionSwitchSupported.map { it.desc })
        // Without auto play the end of the stream offers replay and stores the position as 0.
        waitFor("end") { fragment.binding.replayView.visibility == View.VISIBLE }
        assertEquals("b.mp4", fragment.binding.titleText.text.toString())
        assertEquals(0, MMKV.defaultMMKV().decodeInt("/b.mp4", -1))
    }

    @Test
    fun aConvertedClarityPlaysTheSessionPlaylist() {
        val fragment = open(listOf(video("c.mp4", 200_000)), 0)
        waitFor("clarities") { fragment.isVideoResolutionSwitchSupported.isNotEmpty() }
        fragment.startConvert("720P")
        waitFor("session") { fragment.subtitlePath.isNotEmpty() }
        val session = player.sessions.getValue(fragment.subtitlePath)
        assertEquals(2, session.profile)
        waitFor("converted stream") { fragment.binding.loadingLayout.root.visibility == View.GONE }
        assertEquals(100, session.progress)
        assertEquals(File(device.folder, "c.mp4").length(), session.out.length())
        val toast = ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.tv_message)
        assertEquals(context.getString(R.string.bitrate_trans_done, "720P"), toast.text.toString())
    }

    @Test
    fun withAutoPlayTheEndOfAVideoPlaysTheNextOne() {
        MMKV.defaultMMKV().encode("auto_play", true)
        val fragment = open(listOf(video("d.mp4", 2000), video("e.mp4", 2000)), 0)
        waitFor("the next video") { fragment.binding.titleText.text.toString() == "e.mp4" }
        assertEquals("2/2", fragment.binding.indexText.text.toString())
        assertEquals(View.GONE, fragment.binding.replayView.visibility)
    }
}
