package app.login

import android.os.Looper
import app.device3.ConnectFragment
import app.mime.LocalHistory
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.tencent.mmkv.MMKV
import app.mime.saveLoginDevice
import app.mime.saveUserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import testutil.waitFor

/**
 * Switching to a saved device account (SwitchAccountFragment, the device settings' "switch account"):
 * its saved password signs in on the device (second port 18001) and the connect screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class SwitchAccountFragmentTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        MMKV.defaultMMKV().clearAll()
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("app_uuid", "test-uuid")
        server = StandInServer(folder.root)
        server.addDevice("dev1", "SN1").localAccounts.apply {
            put("admin", "password1")
            put("bob", "password2")
        }
        server.start(18001)
        LocalHistory.saveLocalHistory(RemLocalModel("127.0.0.1", "bob", "password2", sn = "SN2"))
        LocalHistory.saveLocalHistory(RemLocalModel("127.0.0.1", "admin", "password1", sn = "SN1"))
    }

    @After
    fun tearDown() {
        server.stop()
        // The login saved its device and profile in the app's kvStore, a static that outlives this test.
        saveLoginDevice(null)
        saveUserInfo(null)
    }

    @Test
    fun aSavedAccountSignsInAndOpensTheConnectScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = SwitchAccountFragment()
        activity.start(screen)
        shadowOf(Looper.getMainLooper()).idle()
        // The list shows the saved accounts, the current one first; the other row's tap switches.
        val rows = screen.binding!!.listView.models!!.map { it as RemLocalModel }
        assertEquals(listOf("admin", "bob"), rows.map { it.account })
        screen.switchAccount(rows.last(), null, null)

        waitFor("the connect screen") { activity.findFragment(ConnectFragment::class.java) != null }
        assertEquals("bob", LocalHistory.loadLocalHistory().first().account)
        assertEquals(false, MMKV.defaultMMKV().decodeString("device_token").isNullOrEmpty())
    }
}
