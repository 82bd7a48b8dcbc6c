/*
 * Drives the app and firmware update flows under Robolectric, against a TestDevice whose server
 * answers the home and backup routes. setUp points the stored cloud endpoint at that server and
 * clears the app's ignored version; each test then adds a release to HomeState.appReleases, or a
 * firmware offer, before the screen that reads it is built. The app release is downloaded and
 * handed to the installer as an ACTION_VIEW intent. The firmware prompt leads to
 * DeviceUpdateFragment, whose progress is polled while the main looper is advanced, and afterwards
 * to the connect page and the main screen.
 */
package app.backup

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.device3.DeviceUpdateFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.MainActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.AppRelease
import standin.FirmwareOffer
import standin.HomeState
import standin.addBackupRoutes
import standin.addDeviceRoutes
import standin.addHomeRoutes
import testutil.TestDevice
import testutil.waitFor
import testutil.waitForTheStartsFirmwareCheck
import java.time.Duration
import java.io.File

/** The app update as the main screen finds it: a required release is offered, downloaded with its progress, then handed to the installer. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    /**
     * Assigned fresh in setUp, so each test gets its own device and home state.
     */
    private lateinit var device: TestDevice
    /**
     * The home routes' state; tests add the offered app releases to its appReleases list.
     */
    private lateinit var home: HomeState

    @Before
    fun setUp() {
        device = TestDevice()
        home = device.server.addHomeRoutes()
        device.server.addBackupRoutes()
        // The server's base URL is stored under cloud_endpoint before any activity is built.
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        // Cleared so each test starts with no ignored version; the Me tab test sets it again on
        // purpose.
        MMKV.defaultMMKV().removeValueForKey("app_ignore_version")
    }

    /**
     * Stops the device after every test, so the next test starts with a new server.
     */
    @After
    fun tearDown() = device.stop()

    @Test
    fun aRequiredReleaseIsDownloadedAndHandedToTheInstaller() {
        // Writes 300,000 bytes under the device's releases folder, creating the folder first; the
        // installer check later compares the downloaded copy with these bytes.
        val apk = File(device.device.folder, "releases/fx.apk").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(300_000) { (it % 11).toByte() }) }
        // The download URL goes through the server's file download with path /releases/fx.apk, so
        // the app fetches the file just written, whose length is given as the release size.
        home.appReleases.add(AppRelease("ANDROID01", "99.0.0", device.server.baseUrl + "/gateway/api/v1/file/download?deviceId=dev1&path=/releases/fx.apk",
            "fixes", apk.length(), upgradeRules = 2))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main fragment is added with an empty arguments Bundle, after which the update check
        // shows its dialog.
        activity.replaceFragment(MainFragment().apply { arguments = android.os.Bundle() })
        val decor = activity.window.decorView
        waitFor("the update dialog") { decor.findViewById<View>(R.id.tv_ota_version) != null }

        assertEquals("V99.0.0", decor.findViewById<TextView>(R.id.tv_ota_version).text.toString())
        decor.findViewById<View>(R.id.btn_ok).performClick()
        var started: Intent? = null
        // The started activity is polled until the download finishes and the installer intent is
        // sent, then kept in started.
        waitFor("the installer") { shadowOf(activity).nextStartedActivity.also { started = it } != null }

        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("application/vnd.android.package-archive", started!!.type)
        // The copy is looked for in externalCacheDir, or in filesDir when that is null, named
        // after the file and the version: fx_99.0.0.apk.
        val saved = File(activity.externalCacheDir ?: activity.filesDir, "fx_99.0.0.apk")
        assertArrayEquals(apk.readBytes(), saved.readBytes())
    }

    @Test
    fun theStartsFirmwarePromptsUpdateShowsTheDevicesProgressThenTheMainScreenOnTheNewFirmware() {
        val connect = device.server.addDeviceRoutes()
        val activity = openTheStartsFirmwarePrompt(connect)
        val decor = activity.window.decorView
        // Its "don't remind me" tick looks otherwise once ticked.
        val tick = decor.findViewById<ImageView>(R.id.iv_check)
        // The drawable state is kept before the tick; assertNotSame shows that ticking swapped it.
        val unticked = tick.drawable.current
        decor.findViewById<View>(R.id.rl_check).performClick()
        assertNotSame(unticked, tick.drawable.current)
        // No backup restore may have run while the prompt is open.
        assertFalse(ShadowLog.getLogs().any { it.msg.contains("restoreBackupIfNeeded") })
        decor.findViewById<View>(R.id.btn_ok).performClick()

        waitFor("the update page") { activity.findFragment(DeviceUpdateFragment::class.java)?.binding != null }
        val page = activity.findFragment(DeviceUpdateFragment::class.java)!!.binding!!
        // The page's picture, and what is happening and what the user does meanwhile.
        assertNotNull((page.icon as ImageView).drawable)
        // The three texts, in order: title, step and tip.
        assertEquals(listOf(R.string.ota_updating, R.string.ota_updating_step, R.string.ota_updating_tip).map { activity.getString(it) },
            listOf(page.titleText, page.stepText, page.tipText).map { (it as TextView).text.toString() })
        waitFor("the device's progress at its end") {
            // Each try advances the main looper by one second, letting the page's polling of the
            // device's progress move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            (page.progressBar as ProgressBar).progress == 100
        }
        assertEquals("100%", (page.progressText as TextView).text.toString())
        // The connect page starts alone, then the main screen is back (Back reaches no page of the update), and the
        // backups that the prompt held back go on.
        waitFor("the main screen again") { activity.findFragment(MainFragment::class.java)?.view != null }
        assertNull(activity.findFragment(DeviceUpdateFragment::class.java))
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is MainFragment })
        // After the update, the server reports dev1 on the offered 1.1.0.
        assertEquals("1.1.0", connect.firmwareOf("dev1"))
        waitForTheStartsFirmwareCheck()
    }

    @Test
    fun aFirmwareUpdateThatFailsStartsTheConnectPageAloneSoBackNeverReachesTheUpdatePage() {
        val activity = openTheStartsFirmwarePrompt(device.server.addDeviceRoutes())
        activity.window.decorView.findViewById<View>(R.id.btn_ok).performClick()
        waitFor("the update page") { activity.findFragment(DeviceUpdateFragment::class.java)?.binding != null }
        // The device drops off while it updates: its progress can't be read.
        device.server.stop()
        waitFor("the connect page") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            activity.findFragment(app.device3.ConnectFragment::class.java) != null
        }
        // Back from the connect page must not return to the update page.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.findFragment(DeviceUpdateFragment::class.java))
    }

    @Test
    fun theMeTabsVersionRowShowsTheOfferedReleaseAndOpensItsDialog() {
        // This release gives only a version and a URL; no file is written, because the dialog is
        // only opened, not confirmed.
        home.appReleases.add(AppRelease("ANDROID01", "99.0.0", device.server.baseUrl + "/releases/fx.apk"))
        // Ignored at the start's dialog: the Me tab's row still offers it.
        MMKV.defaultMMKV().encode("app_ignore_version", "99.0.0")
        val main = device.connect().findFragment(MainFragment::class.java)!!
        main.requireView().findViewById<View>(R.id.rb_me).performClick()
        // Running pending main-looper work lets the Me tab's child fragment attach before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val me = main.findChildFragment(app.account.MeFragment::class.java)!!.binding
        waitFor("the offered release") { me.tvAppVersion.text.toString() == "V99.0.0" }
        assertEquals(View.VISIBLE, me.ivAppDot.visibility)
        me.rlAppUpdate.performClick()
        val decor = main.requireActivity().window.decorView
        waitFor("the update dialog") { decor.findViewById<View>(R.id.tv_ota_version) != null }
        assertEquals("V99.0.0", decor.findViewById<TextView>(R.id.tv_ota_version).text.toString())
        // Open dialogs are dismissed before the test ends.
        com.kongzue.dialogx.interfaces.BaseDialog.getRunningDialogList().filterIsInstance<com.kongzue.dialogx.dialogs.CustomDialog>().forEach { it.dismiss() }
    }

    /** The app's start on a device that the cloud offers firmware 1.1.0, up to its prompt. */
    private fun openTheStartsFirmwarePrompt(connect: standin.DeviceConnectState): MainActivity {
        // The offer for dev1 must be in place before the activity starts, as the start's check
        // reads it.
        connect.firmwareOffers["dev1"] = FirmwareOffer("1.1.0", "fixes")
        // The device's host is set to the test account's user before the app starts.
        device.device.hostUserId = device.account.userId
        MMKV.defaultMMKV().encode("login_guide", false)
        // Cleared before the activity is built, with login_guide set to false above it.
        MMKV.defaultMMKV().removeValueForKey("ota_ignore_version")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The prompt counts as open once its version text reads V1.1.0.
        waitFor("the firmware prompt") { activity.window.decorView.findViewById<TextView>(R.id.tv_ota_version)?.text?.toString() == "V1.1.0" }
        return activity
    }
}
