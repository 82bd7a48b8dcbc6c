package app.home

import testutil.waitFor
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import com.dalmerix.cloud.App
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.ui.activity.WebAppActivity
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.CenterApp
import standin.HomeState
import standin.addHomeRoutes
import testutil.TestDevice

@RunWith(RobolectricTestRunner::class)
class AllFuncFragmentTest {
    private val device = TestDevice()
    private val home: HomeState = device.server.addHomeRoutes()
    private lateinit var activity: BaseSupportActivity
    private lateinit var fragment: AllFuncFragment

    @Before
    fun setUp() {
        // The app center is the device's own API, reached through the tunnel as the connect chain opens it.
        device.connect()
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        ViewModelProvider(App.instance)[FileViewModel::class.java].device = DeviceModel(deviceType = "X2", uuid = "dev1")
        fragment = AllFuncFragment()
        activity.addFragment(fragment)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = device.stop()

    private fun names(list: androidx.recyclerview.widget.RecyclerView) = list.models.orEmpty().map { (it as AppModel).name }

    @Test
    fun theAppCenterListsTheDevicesInstalledAppsApartFromTheOthers() {
        home.appsOf("dev1").addAll(listOf(CenterApp("alist", "AList"), CenterApp("nextchat", "NextChat", installed = false)))
        fragment.loadAppCenter()
        val binding = fragment.binding!!
        waitFor("the apps") { binding.rightList.models.orEmpty().any { it is AppModel } }
        assertEquals(listOf("AList"), names(binding.rightList))
        assertEquals(listOf("NextChat"), names(binding.uninstalledList))
    }

    @Test
    fun aStoppedAppIsStartedOnTheDeviceThenItsPageOpens() {
        val app = CenterApp("alist", "AList", status = 0, port = 5244, index = "/home")
        home.appsOf("dev1").add(app)
        fragment.openApp(AppModel(name = "AList", appid = "alist", status = 0, is_install = true))
        waitFor("the app's page") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(1, app.status)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebAppActivity::class.java.name, page.component!!.className)
        assertEquals("http://localhost:5244/home", page.getStringExtra("url"))
    }

    @Test
    fun anAppRemovedFromTheDeviceOpensNothingAndSaysSo() {
        home.appsOf("dev1").add(CenterApp("alist", "AList", installed = false))
        fragment.openApp(AppModel(name = "AList", appid = "alist", status = 1, is_install = true))
        waitFor("the toast") { ShadowToast.shownToastCount() > 0 }
        val message = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message).text.toString()
        assertEquals(activity.getString(R.string.home_app_uninstall), message)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
