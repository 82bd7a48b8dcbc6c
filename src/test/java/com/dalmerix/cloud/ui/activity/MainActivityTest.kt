package com.dalmerix.cloud.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.account.MeFragment
import app.backup.MainFragment
import com.dalmerix.cloud.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import standin.addAccountRoutes
import standin.addDeviceRoutes
import standin.addHomeRoutes
import standin.addSpaceRoutes
import standin.addSettingsRoutes
import standin.DeviceConnectState
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import standin.addLoginRoutes
import testutil.TestDevice
import testutil.waitFor
import android.os.Looper
import app.device3.ConnectFragment
import app.login.GuideFragment
import app.login.LocalLoginFragment
import app.serializer.TokenInvalidEvent
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The first screen MainActivity picks from the saved state, and the return to login when the token dies. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Removes the guide flag, login type and both tokens so each test starts as a first launch,
     * whatever an earlier test saved.
     */
    @Before
    fun clearState() {
        listOf("login_guide", "last_login_type", "login_token", "device_token").forEach {
            MMKV.defaultMMKV().removeValueForKey(it)
        }
    }

    /**
     * setup() carries the activity through create, start and resume; the idle then runs the
     * fragment transactions it posted, so the first fragment can be looked up.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Marks the guide as seen, sets last_login_type to false and saves both tokens, which is the
     * state that savedTokensGoToTheConnectScreen expects to land on the connect screen.
     */
    private fun saveCloudLogin() = MMKV.defaultMMKV().run {
        encode("login_guide", false)
        encode("last_login_type", false)
        encode("login_token", "login-token")
        encode("device_token", "device-token")
    }

    @Test
    fun aFirstStartShowsTheGuide() {
        assertNotNull(start().findFragment(GuideFragment::class.java))
    }

    @Test
    fun savedTokensGoToTheConnectScreen() {
        saveCloudLogin()
        assertNotNull(start().findFragment(ConnectFragment::class.java))
    }

    @Test
    fun anInvalidTokenBringsBackLoginAndClearsTheTokens() {
        saveCloudLogin()
        val activity = start()
        // The activity receives the event from the default EventBus, and the idle runs the
        // main-thread work it triggers before the checks.
        EventBus.getDefault().post(TokenInvalidEvent())
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(activity.findFragment(LocalLoginFragment::class.java))
        // The tokens are stored as empty strings, not removed: a missing key would decode to null
        // and fail these checks.
        assertEquals("", MMKV.defaultMMKV().decodeString("login_token"))
        assertEquals("", MMKV.defaultMMKV().decodeString("device_token"))
    }

    /** A saved cloud login through the connect chain to the main screen (its tabs made). */
    private fun mainScreen(device: TestDevice): Pair<MainActivity, MainFragment> {
        // The connect chain's calls are answered by the device, login and account routes
        // registered here.
        device.server.addDeviceRoutes()
        device.server.addLoginRoutes()
        device.server.addAccountRoutes()
        device.device.hostUserId = device.account.userId
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        val activity = start()
        // Polled rather than idled, since the connect chain waits on network answers that arrive
        // from other threads.
        waitFor("the main screen") { activity.findFragment(MainFragment::class.java) != null }
        return activity to activity.findFragment(MainFragment::class.java)!!
    }

    @Test
    fun backOnTheMainScreenShowsTheExitTipAndASecondBackLeaves() {
        val device = TestDevice()
        try {
            val activity = device.connect()
            activity.onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            // The main screen stays (the connect screen under it is not shown again) and tells how to leave.
            assertEquals(MainFragment::class.java, activity.supportFragmentManager.findFragmentById(android.R.id.content)?.javaClass)
            assertTrue(shadowOf(activity.application).shownToasts.any {
                it.view?.findViewById<TextView>(R.id.tv_message)?.text == activity.getString(R.string.exit_app_tip)
            })
            // The second back follows at once, with no idle in between, and it finishes the
            // activity.
            activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(activity.isFinishing)
        } finally {
            device.stop()
        }
    }

    @Test
    fun theMeTabsQrScanSignsTheScannedWebClientIn() {
        val device = TestDevice()
        try {
            val (activity, main) = mainScreen(device)
            // Granted up front so the tap goes straight to the scanner instead of asking for the
            // camera.
            shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
            (main.fragments[2] as MeFragment).binding.ivQr.performClick()
            waitFor("the scanner") { shadowOf(activity).peekNextStartedActivityForResult() != null }
            // Takes the scanner's start off the queue; its intent is what the result below must
            // answer.
            val scan = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(QrScanActivity::class.java.name, scan.component!!.className)
            assertEquals(true, scan.getBooleanExtra("auth_login", false))
            // Dialogs left running by earlier tests stay in DialogX's list: take the new one.
            val earlier = BaseDialog.getRunningDialogList().toList()
            // A scan result carrying a web login URL with clientID c1, as the scanner would return
            // it.
            shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("code", "https://web.example/login?clientID=c1"))
            waitFor("the sign-in question") { BaseDialog.getRunningDialogList().any { it is CustomDialog && it !in earlier } }
            // The newest CustomDialog that was not running before the result is the sign-in
            // question.
            val question = (BaseDialog.getRunningDialogList().last { it is CustomDialog && it !in earlier } as CustomDialog).customView
            assertEquals(activity.getString(R.string.btn_cancel), question.findViewById<TextView>(R.id.btn_cancel).text.toString())
            question.findViewById<TextView>(R.id.btn_ok).performClick()
            // The account server's confirm answered (it refuses a code this account did not scan).
            waitFor("the done toast") {
                shadowOf(activity.application).shownToasts.any { it.view?.findViewById<TextView>(R.id.tv_message)?.text == activity.getString(R.string.task_success) }
            }
        } finally {
            device.stop()
        }
    }

    @Test
    fun aSecondMainScreenOverTheFirstMakesItsOwnMeTab() {
        val device = TestDevice()
        try {
            val (activity, main) = mainScreen(device)
            // As the storage page's "create later" opens one over the running main screen.
            activity.start(MainFragment().apply { arguments = Bundle() })
            shadowOf(Looper.getMainLooper()).idle()
            val second = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().last()
            assertEquals(false, second === main)
            // A view on the second screen's Me tab shows that it built its own tabs instead of
            // reusing the first screen's.
            assertNotNull((second.fragments[2] as MeFragment).view)
        } finally {
            device.stop()
        }
    }

    @Test
    fun aLoginTheCloudNoLongerRenewsBringsBackLogin() {
        val dev = TestDevice()
        try {
            // The saved session has expired and the cloud refuses its refresh token too.
            dev.server.expire(MMKV.defaultMMKV().decodeString("login_token")!!)
            MMKV.defaultMMKV().encode("refresh_token", "expired-refresh-token")
            dev.server.addDeviceRoutes()
            MMKV.defaultMMKV().encode("login_guide", false)
            MMKV.defaultMMKV().encode("cloud_endpoint", "http://localhost:${dev.server.port}")
            // Built without start(): the login screen arrives only after the refresh fails, so
            // waitFor polls for it.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitFor("the login screen") { activity.findFragment(LocalLoginFragment::class.java) != null }
            assertEquals("", MMKV.defaultMMKV().decodeString("device_token"))
        } finally {
            dev.stop()
        }
    }

    @Test
    fun aCloudLoginStartsWithoutCallingTheCloudsRootOrAnUnknownError() {
        val dev = TestDevice()
        try {
            // The cloud's root, which no call names: counted, and refused as the server's unknown paths are.
            val rootCalls = java.util.concurrent.atomic.AtomicInteger()
            dev.server.route("/") { rootCalls.incrementAndGet(); throw standin.StandInServer.Failure(404, "No such path: /", 404) }
            dev.server.addHomeRoutes()
            dev.server.addSpaceRoutes()
            // The home page's disk repair check is the settings routes' (every main start asks it).
            dev.server.addSettingsRoutes(DeviceConnectState())
            // The !! below relies on connect() returning only once MainFragment is in place.
            val activity = dev.connect()
            val main = activity.findFragment(MainFragment::class.java)!!
            val spaces = main.findChildFragment(app.filebrowser.SpaceFragment::class.java)!!
            // A non-empty spaces list means the Files tab has finished its first load.
            waitFor("the Files tab's spaces") { !(spaces.binding!!.rvSpaces as RecyclerView).models.isNullOrEmpty() }
            // The home page's avatar loads on its own thread: time for it to be asked.
            repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
            assertEquals(0, rootCalls.get())
            // Each toast's message text is read from the app's toast layout; a toast without that
            // view maps to the string null.
            val texts = shadowOf(activity.application).shownToasts.map { it.view?.findViewById<TextView>(R.id.tv_message)?.text.toString() }
            assertEquals(false, activity.getString(R.string.net_other_error) in texts)
            assertEquals(false, activity.getString(R.string.net_request_error) in texts)
        } finally {
            dev.stop()
        }
    }
}
