/*
 * Drives a signed-out start all the way to setting the Samba password, then checks the share
 * account the device records. setUp registers the server's device, settings, login and space
 * routes and adds an account linked to the test device as its host user. It also clears every
 * token and the saved device, both in MMKV and in the app-wide FileViewModel, and points the cloud
 * endpoint at the server's URL. The test then taps through login, the device list, home, More,
 * Samba and the switch. waitFor loops that call idle() absorb the asynchronous answers along the
 * way. Finally it reads the entry the settings routes stored under "dev1".
 */
package app.device3

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.account.goLoginCloud
import app.backup.MainFragment
import app.files.FileViewModel
import app.home.AllFuncFragment
import app.home.HomeFragment
import app.login.LocalLoginFragment
import app.login.LoginFragment
import app.login.etNumber
import app.login.pwdInput
import app.mime.saveLoginDevice
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.maning.pswedittextlibrary.MNPasswordEditText
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.DeviceSettings
import standin.StandInServer
import standin.addDeviceRoutes
import standin.addLoginRoutes
import standin.addSettingsRoutes
import standin.addSpaceRoutes
import testutil.TestDevice
import testutil.waitFor
import java.time.Duration

/**
 * The Samba password from the app's start: a cloud login (which keeps the profile), the account's device,
 * the main screen, More → Samba → its switch → the password; the device's share account is the
 * account's phone with that password.
 */
@RunWith(RobolectricTestRunner::class)
class SambaPasswordTest {
    private lateinit var test: TestDevice
    private lateinit var settings: DeviceSettings
    private lateinit var account: StandInServer.Account

    @Before
    fun setUp() {
        test = TestDevice()
        // addSettingsRoutes takes what addDeviceRoutes returns and gives back the DeviceSettings
        // object that the last assertion reads.
        settings = test.server.addSettingsRoutes(test.server.addDeviceRoutes())
        test.server.addLoginRoutes()
        test.server.addSpaceRoutes()
        // The English app signs in by email: an email account whose device this is.
        account = test.server.addAccount("ann@example.com", "secret123")
        // Links the account's user to the device in two ways, as a cloud user stamped with the
        // current time and as its host user, before the app starts.
        test.device.cloudUsers[account.userId] = System.currentTimeMillis()
        test.device.hostUserId = account.userId
        // Nobody signed in yet: no tokens, no device.
        MMKV.defaultMMKV().encode("login_token", "")
        MMKV.defaultMMKV().encode("device_token", "")
        saveLoginDevice(null)
        // Clearing the MMKV keys is not enough on its own. The FileViewModel taken from
        // App.instance also holds the tokens and the device, so it is reset as well.
        ViewModelProvider(App.instance)[FileViewModel::class.java].apply { loginToken = ""; deviceToken = ""; device = null }
        MMKV.defaultMMKV().encode("login_guide", false)
        // Written before MainActivity is built inside the test, so the app's start reads these
        // values and talks to the test server.
        MMKV.defaultMMKV().encode("cloud_endpoint", test.server.baseUrl)
    }

    @After
    fun tearDown() = test.stop()

    /**
     * Advances the main looper's clock by 100 ms and runs everything that is due, so short delayed
     * posts run as well as immediate ones. Each waitFor round calls it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun RecyclerView.tap(position: Int, id: Int) {
        // Robolectric gives the list no real window, so it is measured at an exact 1080×1920 and
        // laid out. That is what makes the view holder at the position exist. The !! fails the
        // test if that row was not bound.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Finds the tile whose ImageNameModel name equals the text of the given string resource. If no
     * tile matches, indexOfFirst gives -1, the view-holder lookup returns null and the !! in tap
     * fails.
     */
    private fun RecyclerView.tapTile(name: Int) = tap(models!!.indexOfFirst { (it as ImageNameModel).name == context.getString(name) }, R.id.item)

    @Test
    fun thePasswordTypedAfterACloudLoginIsTheDevicesShareAccount() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Moves from the local login page to the cloud login page. The LoginFragment looked up
        // next is that page.
        activity.findFragment(LocalLoginFragment::class.java)!!.goLoginCloud()
        idle()
        val login = activity.findFragment(LoginFragment::class.java)!!.binding!!
        login.etNumber.setText(account.phone)
        login.pwdInput.setText(account.password)
        login.sidePanel.performClick() // the policy box
        login.actionButton.performClick()
        var list: BindListFragment? = null
        // The login and the device query answer asynchronously, so this polls until the device
        // list exists and its adapter has rows. list is assigned inside the loop, so it holds the
        // instance that passed the check.
        waitFor("the account's devices") { idle(); list = activity.findFragment(BindListFragment::class.java); list?.binding?.rv?.models?.isNotEmpty() == true }
        // Taps the connect control of the first listed device.
        list!!.binding!!.rv.tap(0, R.id.rl_connect)
        // The home page is the MainFragment's first child fragment, and its view must exist before
        // its binding is used.
        waitFor("the main screen") { idle(); activity.findFragment(MainFragment::class.java)?.fragments?.firstOrNull()?.view != null }
        val home = activity.findFragment(MainFragment::class.java)!!.fragments[0] as HomeFragment
        home.binding!!.funcList.tapTile(R.string.file_action_more)
        // Each tile opens a page that becomes the activity's newest fragment. That is how More,
        // and then Samba, are picked up.
        val more = activity.supportFragmentManager.fragments.last() as AllFuncFragment
        more.binding!!.rvAppCenterFirst.tapTile(R.string.home_samba)
        val samba = activity.supportFragmentManager.fragments.last() as SambaFragment
        waitFor("the Samba page") { idle(); samba.view != null }
        // Turning the switch on brings up the password page, which is taken as the newest fragment
        // after idling.
        samba.binding.switchButton.performClick()
        idle()
        val password = activity.supportFragmentManager.fragments.last() as SambaPasswordFragment
        (password.binding.b as MNPasswordEditText).setText("123456")
        waitFor("the device's share account") { idle(); settings.samba["dev1"] != null }
        // The stored Triple holds 1 first, then the account's phone as the share user, then the
        // typed password.
        assertEquals(Triple(1, account.phone, "123456"), settings.samba["dev1"])
    }
}
