/*
 * Tests VideoPlayActivity and its VideoPlayerFragment against the test device. Files written into
 * the device folder are served through the download address each FileModel carries. The
 * PlayerState from addPlayerRoutes records every transcode session by id, with its profile,
 * progress, heartbeats and output, so tests can see what the fragment asked for. A player is
 * opened in one of two ways. open fills the App-scoped FileViewModel and the "index" extra.
 * tapInFiles walks MainActivity's Files screens and starts the activity from the intent they
 * record. Network, player and dialog work all finish asynchronously, so each test polls with
 * waitFor and avoids fixed waits.
 */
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
import standin.addFilesRoutes
import standin.addAlbumRoutes
import standin.addSpaceRoutes
import standin.addLoginRoutes
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SwitchCompat
import com.dalmerix.cloud.bean.NameCheckModel
import com.dalmerix.cloud.bean.AudioCheckModel
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.Assert.assertNotNull
import java.io.File
import testutil.TestDevice
import testutil.waitFor

@RunWith(RobolectricTestRunner::class)
class VideoPlayActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * These routes serve every test. The album and login routes are added only by the tests that
     * use them.
     */
    private val dev = TestDevice().apply { server.addBackupRoutes(); server.addFilesRoutes(); server.addSpaceRoutes() }
    private val server = dev.server
    private val device = dev.device
    /**
     * The returned state lets tests read the sessions the fragment opened, changed and stopped.
     */
    private val player: PlayerState = server.addPlayerRoutes()

    private lateinit var main: com.dalmerix.cloud.ui.activity.MainActivity

    @Before
    fun setUp() {
        // connect returns the MainActivity that tapInFiles and the encrypted-space test drive.
        main = dev.connect()
    }

    @After
    fun tearDown() = dev.stop()

    /** A device video as the file lists hand it over: its download address in pubUrl. */
    private fun video(name: String, size: Int): FileModel {
        // The file is written before its FileModel is returned, so it exists by the time the
        // player requests it. Its size sets how long the stream lasts.
        File(device.folder, name).writeBytes(ByteArray(size) { (it % 251).toByte() })
        // The path also serves as the MMKV key for the saved position, for example "/b.mp4".
        return FileModel(name = name, path = "/$name",
            pubUrl = server.baseUrl + "/gateway/api/v1/file/download?deviceId=dev1&path=/$name")
    }

    /** Opens the player the way the file screens do: the list in the app's FileViewModel, the position in "index". */
    private fun open(files: List<FileModel>, index: Int): VideoPlayerFragment {
        ViewModelProvider(context as App)[FileViewModel::class.java].allSpaces = files
        val intent = Intent(context, VideoPlayActivity::class.java).putExtra("index", index)
        val activity = Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup().get()
        // single() fails the test when the activity holds no player fragment or more than one.
        return activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single()
    }

    @Test
    fun playsTheChosenVideoToItsEndAndOffersTheDeviceClarities() {
        // auto_play is a stored setting and other tests store true, so this test sets false
        // itself.
        MMKV.defaultMMKV().encode("auto_play", false)
        // Index 1 opens b.mp4. The index text is the position plus one over the list size, which
        // gives "2/2".
        val fragment = open(listOf(video("a.mp4", 1000), video("b.mp4", 300_000)), 1)
        assertEquals("b.mp4", fragment.binding.titleText.text.toString())
        assertEquals("2/2", fragment.binding.indexText.text.toString())
        waitFor("clarities") { fragment.isVideoResolutionSwitchSupported.isNotEmpty() }
        assertEquals(listOf("1080P", "720P", "480P"), fragment.isVideoResolutionSwitchSupported.map { it.desc })
        // Without auto play the end of the stream offers replay and stores the position as 0.
        waitFor("end") { fragment.binding.replayView.visibility == View.VISIBLE }
        assertEquals("b.mp4", fragment.binding.titleText.text.toString())
        // The default of -1 tells a missing entry apart from a stored position of 0.
        assertEquals(0, MMKV.defaultMMKV().decodeInt("/b.mp4", -1))
    }

    @Test
    fun aConvertedClarityPlaysTheSessionPlaylist() {
        val fragment = open(listOf(video("c.mp4", 200_000)), 0)
        waitFor("clarities") { fragment.isVideoResolutionSwitchSupported.isNotEmpty() }
        // Asks for 720P directly. The assertion below expects the device to record this as profile
        // 2.
        fragment.startConvert("720P")
        // subtitlePath holds the id under which the server recorded the session, so it is read as
        // the key into player.sessions.
        waitFor("session") { fragment.subtitlePath.isNotEmpty() }
        val session = player.sessions.getValue(fragment.subtitlePath)
        assertEquals(2, session.profile)
        // The wait lasts until the loading overlay is gone, which is when the converted stream is
        // playing.
        waitFor("converted stream") { fragment.binding.loadingLayout.root.visibility == View.GONE }
        assertEquals(100, session.progress)
        // The output length equals the source length, so the whole file was converted.
        assertEquals(File(device.folder, "c.mp4").length(), session.out.length())
        val toast = ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.tv_message)
        assertEquals(context.getString(R.string.bitrate_trans_done, "720P"), toast.text.toString())
    }

    /** The list of the dialog the last tap opened, once it has [rows] rows, laid out. */
    private fun dialogList(rows: Int): RecyclerView {
        // The list is taken from the newest CustomDialog. The wait passes only once it holds
        // exactly [rows] models, so a half-filled list is never tapped.
        lateinit var rv: RecyclerView
        waitFor("the dialog's rows") {
            rv = (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView?.findViewById(R.id.rv) ?: return@waitFor false
            rv.models.orEmpty().size == rows
        }
        // AT_MOST lets the list take the height of its rows, up to 1920, so every row gets a view
        // holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv
    }

    /** Taps the row of [rv] whose model [name] gives. */
    private fun tap(rv: RecyclerView, name: (Any?) -> String, row: String) {
        // A missing row gives -1. findViewHolderForAdapterPosition then returns null and the !!
        // fails the test.
        val position = rv.models!!.indexOfFirst { name(it) == row }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.item).performClick()
    }

    @Test
    fun aSpeedRowSetsThePlaybackRate() {
        val fragment = open(listOf(video("s.mp4", 2000)), 0)
        fragment.binding.speedText.performClick()
        // The speed dialog has six rows. Picking "1.5" must set the rate to 1.5 and the label to
        // "1.5X".
        tap(dialogList(6), { (it as NameCheckModel).name }, "1.5")
        assertEquals(1.5f, fragment.rate)
        assertEquals("1.5X", fragment.binding.speedText.text.toString())
    }

    @Test
    fun anotherClarityWhileAConvertedStreamPlaysStopsItsSessionAndConvertsAgain() {
        val fragment = open(listOf(video("c.mp4", 200_000)), 0)
        waitFor("clarities") { fragment.isVideoResolutionSwitchSupported.isNotEmpty() }
        fragment.startConvert("720P")
        waitFor("converted stream") { fragment.subtitlePath.isNotEmpty() && fragment.binding.loadingLayout.root.visibility == View.GONE }
        val first = fragment.subtitlePath
        fragment.binding.tvClarity.performClick()
        // The clarity dialog has four rows at this point.
        tap(dialogList(4), { (it as NameCheckModel).name }, "480P")
        waitFor("the new session") { fragment.subtitlePath.isNotEmpty() && fragment.subtitlePath != first }
        // Only the new session is left, so picking another clarity ended the first session on the
        // server.
        assertEquals(setOf(fragment.subtitlePath), player.sessions.keys)
        // 480P is expected as profile 3, where 720P gave 2.
        assertEquals(3, player.sessions.getValue(fragment.subtitlePath).profile)
        assertEquals("480P", fragment.binding.tvClarity.text.toString())
    }

    @Test
    fun aSubtitleFileBesideTheVideoShowsItsCaptions() {
        server.addAlbumRoutes()
        // The file holds two cues, "Hello" from 0.5 s to 2 s and "World" from 2.5 s to 4 s. It
        // shares the video's folder.
        File(device.folder, "m.srt").writeText("1\n00:00:00,500 --> 00:00:02,000\nHello\n\n2\n00:00:02,500 --> 00:00:04,000\nWorld\n")
        val fragment = open(listOf(video("m.mp4", 2000)), 0)
        fragment.binding.ivMore.performClick()
        waitFor("the more menu") { (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView?.findViewById<View>(R.id.tv_subtitle) != null }
        (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<View>(R.id.tv_subtitle).performClick()
        waitFor("the subtitle menu") { (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView?.findViewById<View>(R.id.switch_subtitle) != null }
        (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<SwitchCompat>(R.id.switch_subtitle).isChecked = true
        val rv = dialogList(1)
        tap(rv, { (it as FileModel).name }, "m.srt")
        // onCreate is non-null once the chosen file's captions have loaded.
        waitFor("the captions") { fragment.onCreate != null }
        // The folder's one subtitle file fills no page: laid out, the list asked for no more and shows it once
        assertEquals(listOf("m.srt"), rv.models!!.map { (it as FileModel).name })
        // The captions come back in the file's cue order.
        assertEquals(listOf("Hello", "World"), fragment.onCreate!!.captions.values.map { (it as subtitle.Caption).text })
        assertEquals(View.VISIBLE, fragment.binding.subtitleContainer.visibility)
    }

    @Test
    fun holdingThePictureDoublesTheSpeedUntilTheFingerLifts() {
        // A phone video still arriving (a pipe the test holds open), so that it stays playing
        val pipe = File(device.folder, "live.mp4")
        // mkfifo makes a named pipe, so the player's reads wait on the writer thread. This needs a
        // host with mkfifo.
        ProcessBuilder("mkfifo", pipe.path).start().waitFor()
        val release = java.util.concurrent.CountDownLatch(1)
        // The thread writes 300,000 bytes, then keeps the pipe open until the latch is released,
        // so the player never reaches the end.
        kotlin.concurrent.thread { pipe.outputStream().use { it.write(ByteArray(300_000)); release.await() } }
        try {
            val fragment = open(listOf(FileModel(name = "live.mp4", path = pipe.path, isLocal = true)), 0)
            waitFor("playing") { fragment.player.isPlaying }
            val surface = fragment.binding.surfaceView
            // A single-pointer event at x 100, halfway down the surface.
            fun touch(action: Int) = surface.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 100f, surface.height / 2f, 0))
            touch(android.view.MotionEvent.ACTION_DOWN)
            // The main looper is advanced 100 ms past the long-press timeout, so the long press
            // fires while the finger is still down.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
                .idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100L))
            assertEquals(2.0f, fragment.player.rate)
            assertEquals("2.0X", fragment.binding.speedText.text.toString())
            touch(android.view.MotionEvent.ACTION_UP)
            assertEquals(1.0f, fragment.player.rate)
            assertEquals(context.getString(R.string.play_speed), fragment.binding.speedText.text.toString())
        } finally {
            // Releasing in finally lets the writer close the pipe and end, even when an assertion
            // fails.
            release.countDown()
        }
    }

    @Test
    fun withAutoPlayTheEndOfAVideoPlaysTheNextOne() {
        MMKV.defaultMMKV().encode("auto_play", true)
        // With auto_play on, the end of d.mp4 is expected to move to e.mp4 without showing replay.
        val fragment = open(listOf(video("d.mp4", 2000), video("e.mp4", 2000)), 0)
        waitFor("the next video") { fragment.binding.titleText.text.toString() == "e.mp4" }
        assertEquals("2/2", fragment.binding.indexText.text.toString())
        assertEquals(View.GONE, fragment.binding.replayView.visibility)
    }

    /** Files tab, the device's space, then a tap on [name]: the player the app starts. */
    private fun tapInFiles(name: String): org.robolectric.android.controller.ActivityController<VideoPlayActivity> {
        // SpaceFragment is a child of MainFragment, which sits in MainActivity. Both must already
        // be attached, or the !! fails.
        val spaces = main.findFragment(app.backup.MainFragment::class.java)!!.findChildFragment(app.filebrowser.SpaceFragment::class.java)!!
        val rvSpaces = spaces.binding!!.rvSpaces as RecyclerView
        waitFor("the spaces") { !rvSpaces.models.isNullOrEmpty() }
        // measure(0, 0) measures with UNSPECIFIED in both directions. The layout then gives the
        // list a 1080 by 1920 area so its rows get view holders.
        rvSpaces.measure(0, 0); rvSpaces.layout(0, 0, 1080, 1920)
        rvSpaces.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick()
        lateinit var rv: RecyclerView
        // The folder's list belongs to a FileListFragment that appears only after the tap. The
        // wait passes once it exists and has rows.
        waitFor("the folder's rows") { rv = main.findFragment(app.filebrowser.FileListFragment::class.java)?.view?.findViewById(R.id.rv) ?: return@waitFor false; !rv.models.isNullOrEmpty() }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(rv.models!!.indexOfFirst { (it as FileModel).name == name })!!.itemView.findViewById<View>(R.id.item).performClick()
        // The controller comes back already set up, so the caller can drive the rest of the
        // lifecycle, as the heartbeat test does.
        return Robolectric.buildActivity(VideoPlayActivity::class.java, org.robolectric.Shadows.shadowOf(main).nextStartedActivity).setup()
    }

    @Test
    fun aConvertedStreamsSessionBeatsWhileItPlaysAndLeavingThePlayerStopsIt() {
        video("f.mp4", 200_000)
        val screen = tapInFiles("f.mp4")
        val fragment = screen.get().supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single()
        waitFor("clarities") { fragment.isVideoResolutionSwitchSupported.isNotEmpty() }
        fragment.binding.tvClarity.performClick()
        tap(dialogList(4), { (it as NameCheckModel).name }, "720P")
        // The wait lasts until the single session has had at least one heartbeat.
        waitFor("the heartbeat") { (player.sessions.values.singleOrNull()?.heartbeats ?: 0) > 0 }
        fragment.binding.ivBack.performClick()
        // Finishing the lifecycle must stop the session on the server, and the assertion below
        // checks that no session is left.
        screen.pause().stop().destroy()
        assertEquals(emptySet<String>(), player.sessions.keys)
    }

    @Test
    fun theMoreMenusAudioTrackRowListsTheTracksAndATapSwitches() {
        video("t.mp4", 2000)
        val fragment = tapInFiles("t.mp4").get().supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single()
        // The two tracks are set on the player's media before the menu is opened.
        fragment.player.media.setAudioTracks("English", "Deutsch")
        fragment.binding.ivMore.performClick()
        waitFor("the more menu") { (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView?.findViewById<View>(R.id.tv_audio_track) != null }
        (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<View>(R.id.tv_audio_track).performClick()
        val rv = dialogList(2)
        // The rows follow the track order, and only the first track is checked.
        assertEquals(listOf("English" to true, "Deutsch" to false), rv.models!!.map { (it as AudioCheckModel).let { m -> m.name to m.checked } })
        tap(rv, { (it as AudioCheckModel).name }, "Deutsch")
        // Deutsch is the second track, so its index is 1.
        assertEquals(1, fragment.player.audioTrack)
        assertEquals("Deutsch", fragment.binding.tipText.text.toString())
    }

    @Test
    fun theFileOptionsFavoriteRowReadsUnfavoriteOnceTheVideoIsAFavorite() {
        video("k.mp4", 2000)
        val fragment = tapInFiles("k.mp4").get().supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single()
        // Each call opens the More menu and then File options again, so the second call reads a
        // newly built row.
        fun favoriteRow(): android.widget.TextView {
            fragment.binding.ivMore.performClick()
            waitFor("the more menu") { (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView?.findViewById<View>(R.id.tv_file) != null }
            (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<View>(R.id.tv_file).performClick()
            waitFor("the file options") { (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView?.findViewById<View>(R.id.tv_favorite) != null }
            return (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById(R.id.tv_favorite)
        }
        val row = favoriteRow()
        assertEquals(context.getString(R.string.play_favorite), row.text.toString())
        row.performClick()
        // The row only changes after the toast confirms the favorite was saved.
        waitFor("the favorite kept") { ShadowToast.showedCustomToast(context.getString(R.string.file_action_favorite_success), R.id.tv_message) }

        assertEquals(context.getString(R.string.file_action_cancel_favorite), favoriteRow().text.toString())
    }

    @Test
    fun theMoreMenusAutoPlaySwitchKeepsItsChoice() {
        MMKV.defaultMMKV().encode("auto_play", true)
        val fragment = open(listOf(video("g.mp4", 2000), video("h.mp4", 2000)), 0)
        fragment.binding.ivMore.performClick()
        waitFor("the more menu") { (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView?.findViewById<View>(R.id.switch_auto_play) != null }
        (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<SwitchCompat>(R.id.switch_auto_play).performClick()
        assertEquals(false, fragment.autoPlay)
        // A default of true means false can only come from a stored value.
        assertEquals(false, MMKV.defaultMMKV().decodeBool("auto_play", true))
    }

    @Test
    fun aPhoneVideoPlaysWithoutAskingTheDeviceToConvertIt() {
        // The file is local to the phone, not on the device.
        val phone = File.createTempFile("phone", ".mp4").apply { writeBytes(ByteArray(2000)); deleteOnExit() }
        // A failure in the player's coroutines reaches the main thread's handler: on a phone, the app ends.
        val failures = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val before = main.uncaughtExceptionHandler
        // The main thread's handler is swapped to collect failures. It is restored in finally so
        // later tests run with the original handler.
        main.setUncaughtExceptionHandler { _, e -> failures += e }
        try {
            val fragment = open(listOf(FileModel(name = "phone.mp4", path = phone.path, isLocal = true)), 0)
            // Ten rounds of idling plus 50 ms sleeps give background work about half a second to
            // post a failure.
            repeat(10) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50) }
            assertEquals(emptyList<Throwable>(), failures)
            // A local file gets no clarity list.
            assertEquals(emptyList<Any>(), fragment.isVideoResolutionSwitchSupported)
        } finally {
            main.uncaughtExceptionHandler = before
        }
    }

    @Test
    fun theFilesMoveToTheEncryptedSpaceMovesItIntoTheSpaceAfterItsLogin() {
        // The login routes are needed to set up the encrypted space and to log in to it.
        server.addLoginRoutes()
        video("v.mp4", 2000)
        // The user sets up the encrypted space from the Files tab's tile, and taps it again: its login page, left with Back
        fun tapTheSpaceTile() {
            val tiles = main.findFragment(app.backup.MainFragment::class.java)!!.findChildFragment(app.filebrowser.SpaceFragment::class.java)!!.binding!!.rvFunc as RecyclerView
            tiles.measure(0, 0); tiles.layout(0, 0, 1080, 1920)
            tiles.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick()
        }
        tapTheSpaceTile()
        lateinit var enable: app.efs.EfsPwdFragment
        waitFor("the enable page") { enable = main.findFragment(app.efs.EfsPwdFragment::class.java) ?: return@waitFor false; enable.binding != null }
        // The same six digits go into both password fields before the action button is clicked.
        enable.binding!!.apply { secondEdit.setText("123456"); firstEdit.setText("123456"); relativeLayout.performClick(); thirdEdit.setText("six digits"); actionButton.performClick() }
        // The page closes once the space is set up.
        waitFor("the space set up") { main.findFragment(app.efs.EfsPwdFragment::class.java) == null }
        tapTheSpaceTile()
        waitFor("the space's login page") { main.findFragment(app.efs.EfsLoginFragment::class.java) != null }
        // Back leaves the login page, so the space is set up but not logged in when the move
        // starts.
        main.onBackPressed()
        val screen = tapInFiles("v.mp4").get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single()
        fun tapInDialog(id: Int) {
            waitFor("the dialog's row") { (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView?.findViewById<View>(id) != null }
            (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<View>(id).performClick()
        }
        fragment.binding.ivMore.performClick()
        tapInDialog(R.id.tv_file)
        tapInDialog(R.id.tv_efs)
        // The move asks first, and its positive button leads to the space's login page.
        waitFor("the question") { BaseDialog.getRunningDialogList().lastOrNull() is com.kongzue.dialogx.dialogs.MessageDialog }
        (BaseDialog.getRunningDialogList().last() as com.kongzue.dialogx.dialogs.MessageDialog).dialogImpl.btnSelectPositive.performClick()
        lateinit var login: app.efs.EfsLoginFragment
        waitFor("the space's login page") { login = screen.findFragment(app.efs.EfsLoginFragment::class.java) ?: return@waitFor false; login.binding != null }
        (login.binding!!.editText as android.widget.EditText).setText("123456")
        login.binding!!.confirmButton.performClick()
        waitFor("the move's toast") { ShadowToast.showedCustomToast(context.getString(R.string.task_add_done), R.id.tv_message) }
        // The file now lives in .efs and is gone from its old place on the device.
        assertTrue(File(device.folder, ".efs/v.mp4").isFile)
        assertTrue(!File(device.folder, "v.mp4").exists())
        // The main looper is idled inside the poll so the queued removal of the login page can
        // run.
        waitFor("the login page closed") { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); screen.findFragment(app.efs.EfsLoginFragment::class.java) == null }
    }
}
