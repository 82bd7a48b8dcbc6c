package com.dalmerix.cloud.cloud_phone.activity

import android.app.Activity
import android.content.Intent
import com.dalmerix.cloud.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.dalmerix.cloud.R
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import adb.AdbManager
import app.dialog.listener.ScreenCopyDialog
import app.dialog.listener.clTelriBexShutdown
import app.dialog.listener.clTelriBexReboot
import kotlinx.coroutines.runBlocking
import standin.StandInPhone
import standin.addScreenCopyRoutes
import standin.phonesOf
import testutil.TestDevice
import testutil.waitFor
import java.io.File
import java.time.Duration
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent

/**
 * The screen-copy screen as the card list opens it: it asks the device for the phone, then reaches the
 * phone over adb (connect, screen size, push of the server, reverse tunnel) and starts the server, the
 * adb being the stand-in the app finds among its native libraries.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenCopyActivityTest {
    private lateinit var test: TestDevice
    private var screen: ActivityController<ScreenCopyActivity>? = null
    private var libDir: String? = null

    /** What the stand-in adb keeps (under the app's files folder, its HOME). */
    private fun adb(path: String) = File(App.instance.filesDir, "adb-standin/$path")

    @Before
    fun setUp() {
        test = TestDevice()
        test.server.addScreenCopyRoutes()
        test.server.phonesOf(test.device)["p1"] = StandInPhone("p1", "Work phone")
        // On the LAN the phone's adb port is reached directly (no tunnel): the device's address as the connect chain sets it.
        test.connect()
        // The adb the app runs from its native libraries: the stand-in in stubs/adb.
        libDir = App.instance.applicationInfo.nativeLibraryDir
        App.instance.applicationInfo.nativeLibraryDir = File("stubs/adb").absolutePath
        // The screen-copy server the app ships (its copy in the app's folder, which the app keeps).
        File(App.instance.getExternalFilesDir("scrcpy"), "scrcpy-server").writeText("server")
    }

    @After
    fun tearDown() {
        // The screen stops its stream server when paused; the app's adb is released as the screen's end does.
        screen?.pause()
        runBlocking { AdbManager.releaseAdb() }
        App.instance.applicationInfo.nativeLibraryDir = libDir
        test.stop()
    }

    private fun open(appId: String): ScreenCopyActivity {
        val intent = Intent(App.instance, ScreenCopyActivity::class.java)
            .putExtra("appId", appId).putExtra("hasControl", true).putExtra("name", "Work phone")
        return Robolectric.buildActivity(ScreenCopyActivity::class.java, intent).setup().also { screen = it }.get()
    }

    @Test
    fun connectingReachesThePhoneOverAdbAndStartsTheServer() {
        val activity = open("p1")
        waitFor("the server start") { adb("localhost:5555/shell").exists() && "com.genymobile.scrcpy.Server" in adb("localhost:5555/shell").readText() }
        assertTrue(adb("devices").readLines().contains("localhost:5555"))
        assertEquals("server", adb("localhost:5555/data/local/tmp/scrcpy-server").readText())
        assertEquals(listOf("localabstract:scrcpy tcp:27183"), adb("localhost:5555/reverse").readLines())
        assertTrue(adb("localhost:5555/shell").readLines().last().contains("video_codec=h264"))
        assertEquals(1, activity.settings.connectStatus.value)
    }

    /** The screen's menu (its floating button) with [entry] tapped. */
    private fun fromTheMenu(activity: ScreenCopyActivity, entry: (ScreenCopyDialog) -> android.view.View) {
        waitFor("the connection") { activity.settings.connectStatus.value == 1 }
        (activity.binding.floatingButton as android.view.View).performClick()
        var menu: ScreenCopyDialog? = null
        waitFor("the menu") { (activity.supportFragmentManager.findFragmentByTag("screen copy action") as ScreenCopyDialog?).also { menu = it }?.binding != null }
        entry(menu!!).performClick()
    }

    /** [fromTheMenu], then the confirm icon that shows. */
    private fun confirmFromTheMenu(activity: ScreenCopyActivity, entry: (ScreenCopyDialog) -> android.view.View) {
        fromTheMenu(activity, entry)
        activity.binding.confirmIcon.performClick()
    }

    @Test
    fun theConfirmPanelsBackClosesItAndThePhoneKeepsRunning() {
        val activity = open("p1")
        fromTheMenu(activity) { it.binding!!.clTelriBexReboot }
        val panel = activity.findViewById<android.view.View>(R.id.cl_cloud_phone_action)
        assertTrue(panel.isShown)

        activity.findViewById<android.view.View>(R.id.iv_cloud_phone_action_back).performClick()
        shadowOf(getMainLooper()).idle()

        assertEquals(android.view.View.GONE, panel.visibility)
        assertEquals(StandInPhone.OP_LAUNCH, test.server.phonesOf(test.device)["p1"]!!.lastOp)
        assertEquals(1, activity.settings.connectStatus.value)
    }

    @Test
    fun theMenusShutdownConfirmedShutsThePhoneDownWhileTheScreenShowsItsProgress() {
        val activity = open("p1")
        confirmFromTheMenu(activity) { it.binding!!.clTelriBexShutdown }

        waitFor("the shutdown on the device") { test.server.phonesOf(test.device)["p1"]!!.lastOp == StandInPhone.OP_SHUTDOWN }
        // The screen shows the shutdown under way, and does not end with an error.
        assertTrue(!activity.isFinishing)
        assertTrue(activity.loadingFragment?.isAdded == true)
        // Once the device reports the shutdown done, the screen closes (the paused main looper is moved on to the progress polls).
        waitFor("the screen to close") { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); activity.isFinishing }
        assertEquals(StandInPhone.SHUTDOWN, test.server.phonesOf(test.device)["p1"]!!.status)
    }

    @Test
    fun theMenusRebootConfirmedReconnectsToThePhoneOnceItIsBackUp() {
        val activity = open("p1")
        val phone = test.server.phonesOf(test.device)["p1"]!!
        confirmFromTheMenu(activity) { it.binding!!.clTelriBexReboot }
        val statuses = ArrayList<Int?>()
        activity.settings.connectStatus.observeForever { statuses.add(it) }
        // The confirm's request goes out, and the device takes the reboot before the screen's main thread
        // runs anything else, as on a busy machine (a Robolectric screen that finishes is not destroyed:
        // only isFinishing tells it).
        shadowOf(getMainLooper()).idle()
        val end = System.currentTimeMillis() + 20_000
        while (phone.lastOp != StandInPhone.OP_REBOOT && System.currentTimeMillis() < end) Thread.sleep(20)
        // Once the device reports the reboot done, the screen connects again (3) and is connected (1).
        waitFor("the reconnection") { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); 3 in statuses && statuses.last() == 1 }
        assertTrue("ended with error ${shadowOf(activity).resultIntent?.getIntExtra("error", 0)}", !activity.isFinishing)
        assertEquals(StandInPhone.RUNNING, phone.status)
    }

    @Test
    fun aSlowDragMovesTheMenuButtonWithoutOpeningTheMenu() {
        val activity = open("p1")
        waitFor("the connection") { activity.settings.connectStatus.value == 1 }
        val button = activity.binding.floatingButton as android.view.View
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        val (left, top) = button.left to button.top
        val time = SystemClock.uptimeMillis()
        fun touch(action: Int, at: Float) {
            button.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at, at, 0))
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // 5 px a move, 100 px in all
        touch(MotionEvent.ACTION_DOWN, 300f)
        for (step in 1..20) touch(MotionEvent.ACTION_MOVE, 300f + step * 5)
        touch(MotionEvent.ACTION_UP, 400f)

        assertTrue("moved from $left,$top to ${button.left},${button.top}", button.left > left && button.top > top)
        assertNull(activity.supportFragmentManager.findFragmentByTag("screen copy action"))
    }

    @Test
    fun aPhoneTheDeviceDoesNotHaveEndsTheScreenWithTheLookupError() {
        val activity = open("gone")
        waitFor("the screen to end") { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(2, shadowOf(activity).resultIntent.getIntExtra("error", 0))
        assertTrue(!adb("devices").exists() || adb("devices").readText().isEmpty())
    }
}
