package com.dalmerix.cloud.ui.activity

import android.os.Looper
import app.device3.ConnectFragment
import app.login.GuideFragment
import app.login.LocalLoginFragment
import app.serializer.TokenInvalidEvent
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.addDeviceRoutes
import testutil.TestDevice
import testutil.waitFor

/** The first screen MainActivity picks from the saved state, and the return to login when the token dies. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun clearState() {
        listOf("login_guide", "last_login_type", "login_token", "device_token").forEach {
            MMKV.defaultMMKV().removeValueForKey(it)
        }
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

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
        EventBus.getDefault().post(TokenInvalidEvent())
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(activity.findFragment(LocalLoginFragment::class.java))
        assertEquals("", MMKV.defaultMMKV().decodeString("login_token"))
        assertEquals("", MMKV.defaultMMKV().decodeString("device_token"))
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
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitFor("the login screen") { activity.findFragment(LocalLoginFragment::class.java) != null }
            assertEquals("", MMKV.defaultMMKV().decodeString("device_token"))
        } finally {
            dev.stop()
        }
    }
}
