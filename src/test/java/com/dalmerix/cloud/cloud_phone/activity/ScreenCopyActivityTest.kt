package com.dalmerix.cloud.cloud_phone.activity

import android.app.Activity
import android.content.Intent
import com.dalmerix.cloud.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import adb.AdbManager
import kotlinx.coroutines.runBlocking
import standin.StandInPhone
import standin.addScreenCopyRoutes
import standin.phonesOf
import testutil.TestDevice
import testutil.waitFor
import java.io.File
import java.nio.file.Files

/**
 * The screen-copy screen as the card list opens it: it asks the device for the phone, then reaches the
 * phone over adb (connect, screen size, push of the server, reverse tunnel) and starts the server.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenCopyActivityTest {
    private lateinit var test: TestDevice
    private val libDir: File = Files.createTempDirectory("lib").toFile()
    private val adbLog = File(libDir, "adb.log")
    private var screen: ActivityController<ScreenCopyActivity>? = null

    @Before
    fun setUp() {
        test = TestDevice()
        test.server.addScreenCopyRoutes()
        test.server.phonesOf(test.device)["p1"] = StandInPhone("p1", "Work phone")
        // On the LAN the phone's adb port is reached directly (no tunnel): the device's address as the connect chain sets it.
        test.connect()
        // The adb the app runs from its native libraries: a script that logs its arguments and answers
        // "devices" and "wm size" as adb does.
        App.instance.applicationInfo.nativeLibraryDir = libDir.path
        File(libDir, "libadb.so").apply {
            writeText(
                "#!/bin/sh\necho \"$*\" >> '${adbLog.path}'\ncase \"$*\" in\n" +
                    "  devices) printf 'List of devices attached\\nlocalhost:5555\\tdevice\\n' ;;\n" +
                    "  *'wm size') echo 'Physical size: 1080x2400' ;;\nesac\n"
            )
            setExecutable(true)
        }
    }

    @After
    fun tearDown() {
        // The screen stops its stream server when paused; the app's adb is released as the screen's end does.
        screen?.pause()
        runBlocking { AdbManager.releaseAdb() }
        test.stop()
        libDir.deleteRecursively()
    }

    private fun open(appId: String): ScreenCopyActivity {
        val intent = Intent(App.instance, ScreenCopyActivity::class.java)
            .putExtra("appId", appId).putExtra("hasControl", true).putExtra("name", "Work phone")
        return Robolectric.buildActivity(ScreenCopyActivity::class.java, intent).setup().also { screen = it }.get()
    }

    @Test
    fun connectingReachesThePhoneOverAdbAndStartsTheServer() {
        val activity = open("p1")
        waitFor("the server start") { adbLog.exists() && "com.genymobile.scrcpy.Server" in adbLog.readText() }
        val calls = adbLog.readLines()
        assertTrue(calls.toString(), "connect localhost:5555" in calls)
        assertTrue(calls.toString(), calls.any { it.startsWith("-s localhost:5555 push ") && it.endsWith(" /data/local/tmp/") })
        assertTrue(calls.toString(), "-s localhost:5555 reverse localabstract:scrcpy tcp:27183" in calls)
        assertTrue(calls.toString(), calls.last().contains("video_codec=h264"))
        assertEquals(1, activity.settings.connectStatus.value)
    }

    @Test
    fun aPhoneTheDeviceDoesNotHaveEndsTheScreenWithTheLookupError() {
        val activity = open("gone")
        waitFor("the screen to end") { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(2, shadowOf(activity).resultIntent.getIntExtra("error", 0))
        assertTrue(!adbLog.exists() || "connect" !in adbLog.readText())
    }
}
