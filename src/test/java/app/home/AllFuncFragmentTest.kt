/*
 * Exercises AllFuncFragment, the app center page, against a TestDevice whose HomeState holds each
 * device's apps and messages. setUp connects the device, hosts the fragment in a
 * BaseSupportActivity, and stores a DeviceModel with id dev1 in the App-scoped FileViewModel; dev1
 * is also the key every test uses in HomeState. Each test changes HomeState, triggers the
 * fragment, then polls with waitFor until the UI or HomeState shows the effect, because the
 * fragment's calls answer asynchronously. started and toasts read Robolectric's record of launched
 * intents and shown toasts, so that unrelated screens and toasts are ignored.
 */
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
import standin.CenterApp
import standin.Message
import com.dalmerix.cloud.ui.activity.ProcessManagementActivity
import standin.HomeState
import standin.addHomeRoutes
import testutil.TestDevice

@RunWith(RobolectricTestRunner::class)
class AllFuncFragmentTest {
    private lateinit var device: TestDevice
    private lateinit var home: HomeState
    private lateinit var activity: BaseSupportActivity
    private lateinit var fragment: AllFuncFragment

    @Before
    fun setUp() {
        device = TestDevice()
        // addHomeRoutes returns the HomeState that the tests fill and then read back.
        home = device.server.addHomeRoutes()
        // The app center is the device's own API, reached through the tunnel as the connect chain opens it.
        device.connect()
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        // The model comes from a provider keyed on App.instance, and dev1 matches the key that
        // HomeState's apps and messages are stored under.
        ViewModelProvider(App.instance)[FileViewModel::class.java].device = DeviceModel(deviceId = "dev1", deviceType = "X2", uuid = "dev1")
        fragment = AllFuncFragment()
        activity.addFragment(fragment)
        // Idling runs the fragment's pending transaction, so its view and binding exist before a
        // test reads them without waiting.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = device.stop()

    /**
     * Every model is cast to AppModel, so a model of another type in the list throws
     * ClassCastException.
     */
    private fun names(list: androidx.recyclerview.widget.RecyclerView) = list.models.orEmpty().map { (it as AppModel).name }

    /**
     * The next started screen of class [page], passing over the others (the main screen's start may open its own
     * screens and show its own toasts while a test runs, as soon or as late as its calls answer).
     */
    private fun started(page: Class<*>): android.content.Intent? {
        // Each intent taken from the queue is removed, including those passed over, so a later
        // call never sees them again. The method returns null as soon as the queue is empty and
        // does not wait.
        while (true) {
            val intent = shadowOf(activity).nextStartedActivity ?: return null
            if (intent.component?.className == page.name) return intent
        }
    }

    /**
     * Toasts use a custom view, so the text is read from tv_message; a toast without that view
     * gives the string "null".
     */
    private fun toasts() = shadowOf(activity.application).shownToasts.map { it.view?.findViewById<TextView>(R.id.tv_message)?.text.toString() }

    @Test
    fun theAppCenterListsTheDevicesInstalledAppsApartFromTheOthers() {
        // NextChat is marked not installed, so it is expected only in the uninstalled list.
        home.appsOf("dev1").addAll(listOf(CenterApp("alist", "AList"), CenterApp("nextchat", "NextChat", installed = false)))
        fragment.loadAppCenter()
        val binding = fragment.binding!!
        // The wait is on any AppModel because the list may hold other models before the apps
        // arrive.
        waitFor("the apps") { binding.rightList.models.orEmpty().any { it is AppModel } }
        assertEquals(listOf("AList"), names(binding.rightList))
        assertEquals(listOf("NextChat"), names(binding.uninstalledList))
    }

    @Test
    fun aStoppedAppIsStartedOnTheDeviceThenItsPageOpens() {
        // status is 0 before the open; the device's entry is expected to change to 1 once the app
        // is started.
        val app = CenterApp("alist", "AList", status = 0, port = 5244, index = "/home")
        home.appsOf("dev1").add(app)
        fragment.openApp(AppModel(name = "AList", appid = "alist", status = 0, is_install = true))
        var page: android.content.Intent? = null
        // The matching intent is kept in page as a side effect of the wait.
        waitFor("the app's page") { started(WebAppActivity::class.java)?.also { page = it } != null }
        assertEquals(1, app.status)
        assertEquals("http://localhost:5244/home", page!!.getStringExtra("url"))
    }

    @Test
    fun aStoppedAppThatFailsToStartOpensNothingAndSaysSo() {
        // With startedStatus = 5 the test expects a task_fail toast and no WebAppActivity.
        home.appsOf("dev1").add(CenterApp("alist", "AList", status = 0, startedStatus = 5))
        fragment.openApp(AppModel(name = "AList", appid = "alist", status = 0, is_install = true))
        waitFor("the toast") { activity.getString(R.string.task_fail) in toasts() }
        // started returns null here because the queue holds no WebAppActivity intent.
        assertEquals(null, started(WebAppActivity::class.java))
    }

    @Test
    fun anAppRemovedFromTheDeviceOpensNothingAndSaysSo() {
        home.appsOf("dev1").add(CenterApp("alist", "AList", installed = false))
        // The AppModel passed in claims the app is installed and running, but the device's entry
        // says it is not installed. The expected toast shows that the device's answer decides the
        // outcome.
        fragment.openApp(AppModel(name = "AList", appid = "alist", status = 1, is_install = true))
        waitFor("the toast") { activity.getString(R.string.home_app_uninstall) in toasts() }
        assertEquals(null, started(WebAppActivity::class.java))
    }

    @Test
    fun theTilesListedAreTheOnesThePageOpens() {
        // Read without a wait; this relies on the idle in setUp having already built the binding.
        val tiles = fragment.binding!!.rvAppCenterFirst.models!!.map { (it as com.dalmerix.cloud.bean.ImageNameModel).name }
        assertEquals(false, activity.getString(R.string.home_file_manager) in tiles)
        assertEquals(true, activity.getString(R.string.home_recycle_bin) in tiles)
    }

    @Test
    fun theBarsBackLeavesThePage() {
        home.appsOf("dev1").add(CenterApp("alist", "AList", status = 1))
        fragment.loadAppCenter()
        val back = fragment.requireView().findViewById<android.view.View>(R.id.ic_back)
        // The bar shows only once the app center has loaded.
        waitFor("the bar") { back.isShown }
        back.performClick()
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun theRunningIndicatorOpensTheProcessesWhoseCloseAllStopsThem() {
        home.appsOf("dev1").addAll(listOf(CenterApp("alist", "AList", status = 1), CenterApp("chat", "NextChat", status = 1)))
        fragment.loadAppCenter()
        val indicator = fragment.binding!!.ivRunningIndicator
        waitFor("the indicator") { indicator.isShown }
        indicator.performClick()
        // The intent from started is passed to buildActivity so the page gets the extras it was
        // opened with.
        val page = Robolectric.buildActivity(ProcessManagementActivity::class.java, started(ProcessManagementActivity::class.java)).setup().get()
        val rows = page.binding.rvProcess
        waitFor("the processes") { rows.models?.size == 2 }
        // Layout is needed before findViewHolderForAdapterPosition can return a row.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        assertEquals("AList", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
        page.binding.tvCloseAll.performClick()
        // Close all is done when every one of dev1's apps is back to status 0.
        waitFor("the apps stopped") { home.appsOf("dev1").all { it.status == 0 } }
    }

    @Test
    fun theMessageCentreListsTheMessagesAndAllMarksThemRead() {
        home.messagesOf("dev1").addAll(listOf(Message("m1", "Welcome", "Hello"), Message("m2", "Disk", "Repair needed", sys = true, type = 100)))
        val centre = MessageTabFragment().apply { arguments = android.os.Bundle() }
        activity.start(centre)
        val all = { centre.binding!!.tvAll }
        waitFor("the account tab's message") {
            // Each poll moves the main looper's clock 100 ms forward so delayed posts run. Only
            // the first tab is read, and it must list "Welcome" alone, without the sys message m2.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            centre.tabFragments.firstOrNull()?.binding?.rv?.let { (it as androidx.recyclerview.widget.RecyclerView).models }.orEmpty().map { (it as com.dalmerix.cloud.bean.MessageModel).msgTitle } == listOf("Welcome")
        }
        // The row shows when the message was sent
        val rv = centre.tabFragments.first().binding!!.rv as androidx.recyclerview.widget.RecyclerView
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView as android.view.ViewGroup
        // The time is reached by position, as the third child of the row's first child group, so a
        // change in the row layout breaks this lookup.
        val time = ((row.getChildAt(0) as android.view.ViewGroup).getChildAt(2) as TextView).text.toString()
        assertEquals(true, time.isNotEmpty())
        // The shown time must equal the stored createTime exactly, with no reformatting.
        assertEquals(home.messagesOf("dev1").first().createTime, time)
        // Unread messages enable "all read" (enabled before the count comes): its answer colours it blue
        waitFor("the unread count") { all().isEnabled && all().currentTextColor == activity.getColor(R.color.blue) }
        all().performClick()
        waitFor("all read") { home.messagesOf("dev1").all { it.read } }
        // Once everything is read, the all-read action is expected to turn itself off.
        waitFor("all read shown") { !all().isEnabled }
    }
}
