/*
 * Drives the smart socket's screens end to end under Robolectric, starting from MainActivity's
 * bind list. The backend is a local test device server that carries device routes, socket cloud
 * routes and a live socket link. Every test opens the socket screen through the bind list, and
 * most then bring the link up by firing the phone's network callbacks. They tap through the
 * switch, timers, network, info, rename and firmware pages, waiting first on the cloud's record of
 * sock1 and then on the screen. The setup points the app's cloud, token and dispatch hosts at the
 * test server, and stop restores them; stop also drains the main looper so late link replies can't
 * stall later tests.
 */
package app.socket.ui

import android.Manifest
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.data.EnvConfig
import app.device2.WeekMode
import app.files.FileViewModel
import app.repeat.RepeatDaysSheet
import app.repo.ValraVanSocket
import app.socket.timer.DelayDialogFragment
import app.socket.timer.DelayTimerListFragment
import app.socket.timer.SocketTimerEditFragment
import app.socket.timer.SocketTimerListFragment
import app.socket.timer.TimingEditFragment
import app.socket.timer.TimingTimerListFragment
import app.socket2.SocketTimer
import com.dalmerix.cloud.App
import app.device3.BindListFragment
import app.token.TokenFetcher
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.tencent.mmkv.MMKV
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject
import standin.SocketCloud
import standin.SocketLink
import standin.addDeviceRoutes
import standin.addSocketRoutes
import testutil.TestDevice
import testutil.waitFor

/** The smart socket's screens, reached as the app reaches them: a socket row of the bind list. */
@RunWith(RobolectricTestRunner::class)
class SocketFragmentTest {
    private lateinit var device: TestDevice
    /**
     * The socket cloud returned by addSocketRoutes. Tests read and change its sockets and firmware
     * maps directly to set up or check the socket's side.
     */
    private lateinit var cloud: SocketCloud
    private lateinit var link: SocketLink
    private lateinit var activity: MainActivity
    /**
     * Read when the class is constructed, so stop can put back the hosts that the setup overrides.
     */
    private val apiHost = EnvConfig.apiHost
    private val serverUrl = EnvConfig.serverUrl

    @Before
    fun signedInWithASocket() {
        device = TestDevice()
        device.server.addDeviceRoutes()
        // Device routes are added first. addSocketRoutes returns the socket cloud object that the
        // tests then share with the server.
        cloud = device.server.addSocketRoutes()
        // Signed in to the cloud with no device chosen: the app opens the bind list.
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        MMKV.defaultMMKV().encode("login_guide", false)
        ViewModelProvider(App.instance)[FileViewModel::class.java].deviceToken = ""
        // The cloud user entry ties sock1 to the test account, so the bind list shows a socket row
        // for it.
        device.server.addDevice("sock1", "SOCK1", deviceType = "VALRAVAN_SOCKET", name = "Desk lamp")
            .cloudUsers[device.account.userId] = 1L
        // The socket cloud's own record of sock1. Model S60 and firmware 1.0.2 are the values the
        // firmware tests compare against.
        cloud.addSocket(device.account, "sock1", "Desk lamp", model = "S60", fwVersion = "1.0.2")
        // The socket cloud's token is fetched afresh; its host is this server.
        TokenFetcher.expireTime = 0L
        EnvConfig.apiHost = device.server.baseUrl
        // The socket's live link (wss://, its certificate trusted by the JVM) and the dispatch that names it.
        link = SocketLink(device.server, cloud).apply { start() }
        EnvConfig.serverUrl = device.server.baseUrl + "/dispatch/app"
    }

    @After
    fun stop() {
        link.stop()
        // The link's last replies reach the screens' collectors on the main looper, whose queue the next test starts
        // empty: they run now, else the link's status stream (no buffer) waits for them in every later test.
        val end = System.currentTimeMillis() + 300
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // The link was built on this server, so it is stopped before the server.
        device.stop()
        EnvConfig.apiHost = apiHost
        EnvConfig.serverUrl = serverUrl
    }

    /**
     * The phone's network comes up under the open socket screen, which then opens the socket's link and reads the
     * socket's state (its answer's timers land last, after its on/off).
     */
    private fun linkUp() {
        // The current socket is kept so the wait below only passes for a newly opened one, not one
        // left over from an earlier screen.
        val before = ValraVanSocket.webSocketManager.webSocket
        // Cleared so the state wait below passes only once a state has been read over the new
        // link.
        ValraVanSocket.webSocketManager.stateFlow.value = null
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // Calls onAvailable with the active network on every registered callback, as if the
        // phone's network had just come up.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        waitFor("the socket's link") { ValraVanSocket.webSocketManager.webSocket.let { it != null && it !== before } }
        waitFor("the socket's state") { ValraVanSocket.webSocketManager.stateFlow.value != null }
    }

    /** Runs the main looper with its clock going on (the screens' waits are timed on it) until [condition] holds. */
    private fun waitTimed(what: String, condition: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    /**
     * Measures the list and lays it out at 1080×1920 so its view holders are bound. Without that
     * layout pass, findViewHolderForAdapterPosition would find no holder to return.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0)
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theSwitchTurnsTheSocketOnOverItsLink() {
        val socket = openSocket()
        // The switch command goes over the link, so the link must be up before the tap.
        linkUp()

        switchOn(socket)
    }

    /** The switch tapped on an Off socket: the socket turns on and the screen shows it. */
    private fun switchOn(socket: SocketFragment) {
        socket.binding!!.ibOnOff.performClick()
        // The tap is checked on both ends: first the cloud's record of sock1, then the status text
        // on the screen.
        waitFor("the socket switched on") { cloud.sockets.getValue("sock1").switch == "on" }
        waitFor("the screen showing it") { socket.binding!!.tvStatus.text.toString() == activity.getString(R.string.lot_socket_on) }
    }

    /** From the socket screen's [button], the timer list's add opens the editor ([E]). */
    private inline fun <reified L : SocketTimerListFragment, reified E : SocketTimerEditFragment> openEditor(button: View): Pair<L, E> {
        button.performClick()
        // Assigned inside the wait lambda, so the fragment found on the passing check is the one
        // used afterwards.
        var list: L? = null
        // Waiting for a binding makes sure the list's view exists before its add button is tapped.
        waitFor("the timer list") { activity.findFragment(L::class.java).also { list = it }?.binding != null }
        list!!.binding!!.mbAdd.performClick()
        var editor: E? = null
        waitFor("the timer editor") { activity.findFragment(E::class.java).also { editor = it }?.binding != null }
        return list!! to editor!!
    }

    @Test
    fun aScheduleWithItsRepeatDayIsSavedOnTheSocket() {
        val socket = openSocket()
        linkUp()
        val (list, editor) = openEditor<TimingTimerListFragment, TimingEditFragment>(socket.binding!!.ibTiming)
        // An editor for a new timer hides Delete. The listed-timer tests expect it to be visible
        // instead.
        assertEquals(View.GONE, editor.binding!!.mbDelete.visibility)

        // At noon the UTC time falls on the same day in any zone a test runs in, so Monday is sent as it is.
        saveOnMondayAt(editor, 12)

        waitFor("the socket's schedule") { cloud.sockets.getValue("sock1").timers.length() == 1 }
        val timer = cloud.sockets.getValue("sock1").timers.getJSONObject(0)
        assertEquals("repeat", timer.getString("type"))
        // at is in cron order, so its last field is the day, and 1 is Monday.
        assertTrue(timer.getString("at"), timer.getString("at").endsWith(" * * 1"))
        waitFor("the list showing it") { list.adapter.itemCount == 1 }
        // After the socket stores the timer, the editor leaves and the list shows the new row.
        waitFor("the editor closed") { activity.findFragment(TimingEditFragment::class.java) == null }
    }

    @Test
    fun aScheduleJustAfterLocalMidnightIsSavedOnItsUtcDayAndListedOnTheLocalOne() {
        val zone = TimeZone.getDefault()
        // In GMT+02:00, local midnight falls at 22:00 UTC on the previous day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"))
        try {
            val socket = openSocket()
            linkUp()
            val (list, editor) = openEditor<TimingTimerListFragment, TimingEditFragment>(socket.binding!!.ibTiming)
            // Monday 00:xx here is Sunday 22:xx in UTC.
            saveOnMondayAt(editor, 0)

            waitFor("the socket's schedule") { cloud.sockets.getValue("sock1").timers.length() == 1 }
            val at = cloud.sockets.getValue("sock1").timers.getJSONObject(0).getString("at")
            // Both the hour and the day go to the socket in UTC: 22, and 0 for Sunday.
            assertTrue(at, at.endsWith(" 22 * * 0"))
            waitFor("the list showing it") { list.adapter.itemCount == 1 }
            // The list converts back to local time, so dayOfWeek reads Monday even though the
            // socket holds Sunday.
            assertEquals(listOf(WeekMode.MONDAY), (list.adapter.currentList.single() as SocketTimer).dayOfWeek)
        } finally {
            // The saved zone is restored even when an assertion fails, so later tests run in their
            // usual zone.
            TimeZone.setDefault(zone)
        }
    }

    /** Repeat: the days sheet, where Monday is picked (the editor shows it); then the hour [hour], and Save. */
    private fun saveOnMondayAt(editor: TimingEditFragment, hour: Int) {
        editor.binding!!.llRepeat.performClick()
        var sheet: RepeatDaysSheet? = null
        // The sheet lives in the editor's child fragment manager under the tag SocketRepeat.
        // Checking view != null waits until the sheet has been created.
        waitFor("the repeat days") { (editor.childFragmentManager.findFragmentByTag("SocketRepeat") as RepeatDaysSheet?).also { sheet = it }?.view != null }
        // Row 0 is Monday, as theRepeatDaysReopenedShowTheDaysChosen also relies on.
        sheet!!.requireView().findViewById<RecyclerView>(R.id.rv_week).row(0).performClick()
        // Non-blank repeat text shows the editor has taken the pick before the sheet is dismissed.
        waitFor("the editor's repeat day") { editor.binding!!.tvRepeat.text.isNotBlank() }
        sheet!!.dismiss()
        val hours = editor.binding!!.pvHour
        // The old value is kept so the change callback gets both the old and the new hour.
        val shown = hours.value
        hours.value = hour
        // Setting value doesn't notify the NumberPicker's listener. The shadow's listener is
        // called by hand, as a user scroll would trigger it.
        shadowOf(hours).onValueChangeListener.onValueChange(hours, shown, hour)
        editor.binding!!.includeTitleBar.saveButton.performClick()
    }

    @Test
    fun theRepeatDaysReopenedShowTheDaysChosen() {
        val socket = openSocket()
        linkUp()
        val (_, editor) = openEditor<TimingTimerListFragment, TimingEditFragment>(socket.binding!!.ibTiming)
        // Taps the repeat row and returns the sheet once its view exists. It is used twice, so the
        // second call must find a new sheet.
        fun openDays(): RepeatDaysSheet {
            editor.binding!!.llRepeat.performClick()
            var sheet: RepeatDaysSheet? = null
            waitFor("the repeat days") { (editor.childFragmentManager.findFragmentByTag("SocketRepeat") as RepeatDaysSheet?).also { sheet = it }?.view != null }
            return sheet!!
        }
        val first = openDays()
        first.requireView().findViewById<RecyclerView>(R.id.rv_week).row(0).performClick()
        waitFor("the editor's repeat day") { editor.binding!!.tvRepeat.text.isNotBlank() }
        val chosen = editor.binding!!.tvRepeat.text.toString()
        first.dismiss()
        // Waiting for the tag to disappear makes sure the second openDays finds a new sheet, not
        // the one just dismissed.
        waitFor("the sheet closed") { editor.childFragmentManager.findFragmentByTag("SocketRepeat") == null }

        val again = openDays()
        val monday = again.requireView().findViewById<RecyclerView>(R.id.rv_week).row(0)
        // Monday's visible check mark shows the reopened sheet starts from the days already chosen
        // in the editor.
        assertEquals(View.VISIBLE, monday.findViewById<View>(R.id.iv_checked).visibility)
        // Reopening the sheet leaves the editor's repeat text unchanged.
        assertEquals(chosen, editor.binding!!.tvRepeat.text.toString())
    }

    @Test
    fun aCountdownIsSavedOnTheSocketAndListed() {
        val socket = openSocket()
        linkUp()
        val (list, editor) = openEditor<DelayTimerListFragment, DelayDialogFragment>(socket.binding!!.ibDelay)

        // The minute wheel turned to 30.
        val minutes = editor.binding!!.pvMinute
        minutes.value = 30
        // Sets the minute wheel from 0 to 30 and fires its listener by hand, just as
        // saveOnMondayAt does for the hour.
        shadowOf(minutes).onValueChangeListener.onValueChange(minutes, 0, 30)
        editor.binding!!.includeTitleBar.saveButton.performClick()

        waitFor("the socket's countdown") { cloud.sockets.getValue("sock1").timers.length() == 1 }
        val timer = cloud.sockets.getValue("sock1").timers.getJSONObject(0)
        // A countdown is stored with a timer type of delay, and its length in minutes as a string:
        // 30 minutes gives "30".
        assertEquals("delay", timer.getString("coolkit_timer_type"))
        assertEquals("30", timer.getString("period"))
        // The wait needs both a single row and that row's text, which is lot_socket_delay_minutes
        // formatted with 30.
        waitFor("the list showing its length") {
            list.adapter.itemCount == 1 && list.binding!!.rvTimer.row(0).findViewById<TextView>(R.id.tv_time).text.toString() ==
                activity.getString(R.string.lot_socket_delay_minutes, 30)
        }
        waitFor("the editor closed") { activity.findFragment(DelayDialogFragment::class.java) == null }
    }

    @Test
    fun theSocketMovesToThePhonesWifiFromItsNetworkPage() {
        // Before the screens open, location permission is granted and the phone is put on
        // Office-2.4G at 2437 MHz, a 2.4 GHz frequency, with an empty scan list.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setSSID("Office-2.4G")
            shadowOf(it).setFrequency(2437)
        })
        shadowOf(wifi).setScanResults(emptyList())
        val socket = openSocket()
        linkUp()
        socket.binding!!.flNetSetting.performClick()
        var network: SocketNetSettingFragment? = null
        waitFor("the network page") { activity.findFragment(SocketNetSettingFragment::class.java).also { network = it }?.binding != null }
        // Before the move, the network page shows home-2.4G as the socket's Wi-Fi.
        assertEquals("home-2.4G", network!!.binding!!.tvWifiSsid.text.toString())

        network!!.requireView().findViewById<View>(R.id.fl_wifi).performClick()
        var change: WifiSetupFragment? = null
        waitFor("the Wi-Fi page with the phone's Wi-Fi") {
            // The Wi-Fi page fills its SSID from the phone's connection, so this wait passes only
            // once it reads Office-2.4G.
            activity.findFragment(WifiSetupFragment::class.java).also { change = it }?.binding?.ssidText?.text.toString() == "Office-2.4G"
        }
        change!!.binding!!.passwordInput.setText("office-pass")
        change!!.binding!!.button.performClick()

        // The socket cloud records the new SSID once the socket has been told to join it.
        // waitTimed lets the main looper's clock advance while waiting.
        waitTimed("the socket on the new Wi-Fi") { cloud.sockets.getValue("sock1").ssid == "Office-2.4G" }
        waitTimed("the network page showing it") {
            // The network page must be back on top and show the new SSID, which means the Wi-Fi
            // page has closed.
            activity.supportFragmentManager.fragments.last() is SocketNetSettingFragment &&
                network!!.binding?.tvWifiSsid?.text.toString() == "Office-2.4G"
        }
    }

    /**
     * With again set, the current activity is reused for a second visit after Back. Otherwise a
     * new MainActivity is built and set up.
     */
    private fun openSocket(again: Boolean = false): SocketFragment {
        if (!again) activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var list: BindListFragment? = null
        // The wait needs both the sock1 row in the list and the view model's devices, before the
        // row is tapped.
        waitFor("the bind list's socket row and the account's sockets") {
            list = activity.findFragment(BindListFragment::class.java)
            list?.binding?.rv?.models?.any { (it as? DeviceModel)?.deviceId == "sock1" } == true &&
                list!!.viewModel.devices.isNotEmpty()
        }
        val rv = list!!.binding.rv
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        // The row is looked up by device id among the models, so the test doesn't depend on where
        // sock1 sits in the list.
        val row = rv.models!!.indexOfFirst { (it as? DeviceModel)?.deviceId == "sock1" }
        // The tap goes to rl_connect inside the row, not to the row itself.
        rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.rl_connect).performClick()
        var socket: SocketFragment? = null
        waitFor("the socket screen") { activity.findFragment(SocketFragment::class.java).also { socket = it }?.binding != null }
        return socket!!
    }

    @Test
    fun theSocketReopenedShowsItOnAndTheSwitchTurnsItOff() {
        val first = openSocket()
        linkUp()
        switchOn(first)
        // Back leaves the socket screen for the bind list, and the second visit reuses the same
        // activity.
        first.binding!!.ibBack.performClick()

        val socket = openSocket(again = true)
        // The reopened screen must show On before linkUp runs again. linkUp then waits for a link
        // other than the first one.
        waitFor("the socket shown on") { socket.binding!!.tvStatus.text.toString() == activity.getString(R.string.lot_socket_on) }
        linkUp()
        socket.binding!!.ibOnOff.performClick()

        waitFor("the socket switched off") { cloud.sockets.getValue("sock1").switch == "off" }
    }

    @Test
    fun aSocketAlreadyOnOpensShowingOnAndTheSwitchTurnsItOff() {
        // The cloud's record starts out on, so the state read over the link reports the socket as
        // on.
        cloud.sockets.getValue("sock1").switch = "on"
        val socket = openSocket()
        linkUp()

        waitFor("the socket shown on") { socket.binding!!.tvStatus.text.toString() == activity.getString(R.string.lot_socket_on) }
        socket.binding!!.ibOnOff.performClick()

        waitFor("the socket switched off") { cloud.sockets.getValue("sock1").switch == "off" }
    }

    @Test
    fun aSocketRowOpensTheSocketWithItsNameAndFirmware() {
        // No link is brought up here. The name and firmware come from the cloud, and the status
        // stays at its default.
        val socket = openSocket()

        waitFor("the socket's name") { socket.binding!!.tvName.text.toString() == "Desk lamp" }
        // The socket screen shows the firmware with a V prefix.
        assertEquals("V1.0.2", socket.binding!!.tvUpdate.text.toString())
        // Off until the socket reports otherwise.
        assertEquals(activity.getString(R.string.lot_socket_off), socket.binding!!.tvStatus.text.toString())
    }

    @Test
    fun theInfoPageShowsTheSocketAndDeleteRemovesItFromTheAccount() {
        val socket = openSocket()
        socket.binding!!.ibInfo.performClick()
        var info: SocketSettingsFragment? = null
        waitFor("the socket's info page") {
            // Waits for the device id to be filled, not only for the view, before the fields are
            // compared.
            activity.findFragment(SocketSettingsFragment::class.java).also { info = it }?.binding?.tvDeviceId?.text?.isNotEmpty() == true
        }
        assertEquals("Desk lamp", info!!.binding.tvDeviceName.text.toString())
        assertEquals("sock1", info!!.binding.tvDeviceId.text.toString())
        // The info page shows the version without the V prefix that the socket screen adds.
        assertEquals("1.0.2", info!!.binding.tvFirmwareVersion.text.toString())

        deleteAndConfirm(info!!)

        // sock1 was the socket cloud's only socket, so an empty map means the delete reached the
        // cloud.
        waitFor("the socket leaving the account") { cloud.sockets.isEmpty() }
        // The bind list alone: Back reaches no page of the deleted socket.
        waitFor("the bind list alone, without the socket") {
            // Only fragments in android.R.id.content count as pages. The bind list must be the
            // only one and on top, with rows loaded and none of them for sock1.
            activity.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass } == listOf(BindListFragment::class.java) &&
                (activity.supportFragmentManager.fragments.last() as? BindListFragment)?.binding?.rv?.models
                    ?.let { rows -> rows.isNotEmpty() && rows.none { (it as? DeviceModel)?.deviceId == "sock1" } } == true
        }
    }

    @Test
    fun aDeleteTheCloudRefusesLeavesTheInfoPageWithItsError() {
        openSocket().binding!!.ibInfo.performClick()
        var info: SocketSettingsFragment? = null
        waitFor("the socket's info page") { activity.findFragment(SocketSettingsFragment::class.java).also { info = it }?.view != null }
        // Meanwhile the socket left the account (from another phone): the cloud no longer knows it.
        cloud.sockets.clear()

        // With sock1 already cleared from the cloud, this delete fails on the cloud.
        deleteAndConfirm(info!!)

        // ble_wifi_delete_fail is shown as a custom toast whose text sits in tv_message.
        waitFor("the error") { ShadowToast.showedCustomToast(activity.getString(R.string.ble_wifi_delete_fail), R.id.tv_message) }
        // After the failure the info page stays on top and is not closed.
        assertTrue(activity.supportFragmentManager.fragments.last() is SocketSettingsFragment)
    }

    private fun deleteAndConfirm(info: SocketSettingsFragment) {
        info.binding.btnDelete.performClick()
        confirm()
    }

    /** The delete question shown: its OK. */
    private fun confirm() {
        // BaseDialog keeps a list of running dialogs. The last MessageDialog in it is taken as the
        // newest one.
        waitFor("the delete question") { BaseDialog.getRunningDialogList().any { it is MessageDialog } }
        val question = BaseDialog.getRunningDialogList().filterIsInstance<MessageDialog>().last()
        // OK is pressed by calling its listener directly, with no button view passed.
        question.okButtonClickListener.onClick(question, null)
    }

    @Test
    fun theSocketIsRenamedOnTheSocketCloudFromItsInfoPage() {
        openSocket().binding!!.ibInfo.performClick()
        var info: SocketSettingsFragment? = null
        waitFor("the socket's info page") { activity.findFragment(SocketSettingsFragment::class.java).also { info = it }?.view != null }
        info!!.binding.rowDeviceControl.performClick()
        var rename: DeviceControlFragment? = null
        waitFor("the rename page with the socket's name") {
            // The rename page must show the current name before it is replaced.
            activity.findFragment(DeviceControlFragment::class.java).also { rename = it }?.view != null &&
                rename!!.binding.editText.text.toString() == "Desk lamp"
        }

        rename!!.binding.editText.setText("Hall lamp")
        rename!!.binding.okButton.performClick()

        // The new name is checked on the socket cloud first, then on the info page that is still
        // open below.
        waitFor("the socket cloud's new name") { cloud.sockets.getValue("sock1").name == "Hall lamp" }
        waitFor("the info page showing it") { info!!.binding.tvDeviceName.text.toString() == "Hall lamp" }
    }

    @Test
    fun aNewerFirmwareIsFoundAndItsUpdateRecordsTheNewVersion() {
        // A newer version is listed for S60, the socket's model.
        cloud.firmware["S60"] = "1.1.0"
        val socket = openSocket()
        linkUp()
        // V1.0.2 confirms the socket's state is loaded before the check starts, and the
        // new-version mark is still hidden.
        waitFor("the socket's state") { socket.binding!!.tvUpdate.text.toString() == "V1.0.2" }
        assertEquals(View.GONE, socket.binding!!.ivDot.visibility)

        // First tap: the OTA query finds the newer firmware and the screen marks it.
        socket.binding!!.flSystemUpgrade.performClick()
        waitFor("the new-version mark") { socket.binding!!.ivDot.visibility == View.VISIBLE }

        // Second tap: the new version's page, whose update runs the firmware update page.
        socket.binding!!.flSystemUpgrade.performClick()
        var offer: SocketNewVersionFragment? = null
        waitFor("the new version's page") { activity.findFragment(SocketNewVersionFragment::class.java).also { offer = it }?.view != null }
        assertEquals(activity.getString(R.string.lot_socket_current_version, "1.1.0"),
            offer!!.requireView().findViewById<TextView>(R.id.tv_version).text.toString())
        offer!!.requireView().findViewById<View>(R.id.btn_update).performClick()

        // The update page sends the firmware to the socket, which runs it (the cloud lists its new version);
        // at 100 % the page records it on the socket's detail and leaves.
        waitTimed("the update's end") {
            cloud.sockets.getValue("sock1").fwVersion == "1.1.0" && activity.findFragment(OtaUpdateFragment::class.java) == null
        }
        // The socket screen's device view model now holds 1.1.0 in its selected detail, so screens
        // that read it see the new version.
        assertEquals("1.1.0", socket.deviceViewModel.selectedDetail.value!!.params!!.fwVersion)
    }


    @Test
    fun aFirmwareUpdateTheSocketRefusesLeavesWithoutRecordingTheVersion() {
        cloud.firmware["S60"] = "1.1.0"
        val socket = openSocket()
        linkUp()
        socket.binding!!.flSystemUpgrade.performClick()
        waitFor("the new-version mark") { socket.binding!!.ivDot.visibility == View.VISIBLE }
        socket.binding!!.flSystemUpgrade.performClick()
        var offer: SocketNewVersionFragment? = null
        waitFor("the new version's page") { activity.findFragment(SocketNewVersionFragment::class.java).also { offer = it }?.view != null }
        // The cloud withdraws the firmware: the socket refuses the upgrade.
        cloud.firmware["S60"] = "1.2.0"
        offer!!.requireView().findViewById<View>(R.id.btn_update).performClick()

        // The wait needs both the ota_fail toast and the update page gone.
        waitTimed("the failure") { ShadowToast.showedCustomToast(activity.getString(R.string.ota_fail), R.id.tv_message) && activity.findFragment(OtaUpdateFragment::class.java) == null }
        assertEquals("1.0.2", cloud.sockets.getValue("sock1").fwVersion)
        // Neither the cloud nor the screen's selected detail moves past 1.0.2.
        assertEquals("1.0.2", socket.deviceViewModel.selectedDetail.value!!.params!!.fwVersion)
    }

    /** The socket holding [timer]; its list (opened by [button]) shows it, and a tap on its row opens the editor [E]. */
    private inline fun <reified L : SocketTimerListFragment, reified E : SocketTimerEditFragment> editListed(
        timer: String, button: (SocketFragment) -> View
    ): E {
        // The timer is placed on the socket cloud before the screen opens, so the state read over
        // the link already carries it.
        cloud.sockets.getValue("sock1").timers = JSONArray("[$timer]")
        val socket = openSocket()
        linkUp()
        button(socket).performClick()
        // The timer's mId is what the wait matches against the list's single SocketTimer id.
        val id = JSONObject(timer).getString("mId")
        var list: L? = null
        waitFor("the listed timer") {
            activity.findFragment(L::class.java).also { list = it }?.adapter?.currentList?.singleOrNull()?.let { (it as SocketTimer).id } == id
        }
        // Tapping the single row opens the editor for that timer.
        list!!.binding!!.rvTimer.row(0).performClick()
        var editor: E? = null
        // A visible Delete button tells an editor for a listed timer apart from an editor for a
        // new one.
        waitFor("the editor with the timer") { activity.findFragment(E::class.java).also { editor = it }?.binding?.mbDelete?.visibility == View.VISIBLE }
        return editor!!
    }

    @Test
    fun aListedScheduleOpensWithItsTimeAndItsEditIsSavedOnTheSocket() {
        val zone = TimeZone.getDefault()
        // In UTC the stored hour and the shown hour are the same: "0 8 * * 1" opens at 8.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val editor = editListed<TimingTimerListFragment, TimingEditFragment>("""{"mId":"t1","coolkit_timer_type":"repeat",
                "type":"repeat","at":"0 8 * * 1","enabled":1,"do":{"switches":[{"switch":"on","outlet":0}]}}""") { it.binding!!.ibTiming }
            assertEquals(8, editor.binding!!.pvHour.value)

            val minutes = editor.binding!!.pvMinute
            minutes.value = 30
            shadowOf(minutes).onValueChangeListener.onValueChange(minutes, 0, 30)
            editor.binding!!.includeTitleBar.saveButton.performClick()

            // The timer is edited in place: minute 30 gives "30 8 * * 1", and the socket still
            // holds exactly one timer.
            waitFor("the socket's changed schedule") { cloud.sockets.getValue("sock1").timers.getJSONObject(0).getString("at") == "30 8 * * 1" }
            assertEquals(1, cloud.sockets.getValue("sock1").timers.length())
            // The list shows the time as two-digit hours and minutes.
            waitFor("the list showing the new time") { listedTime() == "08:30" }
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aListedCountdownOpensWithItsLength() {
        val editor = editListed<DelayTimerListFragment, DelayDialogFragment>("""{"mId":"d1","coolkit_timer_type":"delay","type":"once",
            "period":"90","at":"2099-05-01T08:15:00Z","enabled":1,"do":{"switches":[{"switch":"off","outlet":0}]}}""") { it.binding!!.ibDelay }

        // A period of 90 minutes opens as 1 hour and 30 minutes on the wheels.
        assertEquals(1, editor.binding!!.pvHour.value)
        assertEquals(30, editor.binding!!.pvMinute.value)
    }

    /** The timer list on top: its first row's time. */
    private fun listedTime(): String? = (activity.supportFragmentManager.fragments.last() as? SocketTimerListFragment)?.binding
        ?.rvTimer?.takeIf { it.adapter!!.itemCount > 0 }?.row(0)?.findViewById<TextView>(R.id.tv_time)?.text?.toString()

    @Test
    fun aListedCountdownDeletedLeavesTheSocketAndTheList() {
        val editor = editListed<DelayTimerListFragment, DelayDialogFragment>("""{"mId":"d1","coolkit_timer_type":"delay","type":"once",
            "period":"90","at":"2099-05-01T08:15:00Z","enabled":1,"do":{"switches":[{"switch":"off","outlet":0}]}}""") { it.binding!!.ibDelay }
        editor.binding!!.mbDelete.performClick()
        // The editor's Delete asks the same kind of MessageDialog question as the info page, and
        // confirm presses its OK.
        confirm()

        waitFor("the socket without it") { cloud.sockets.getValue("sock1").timers.length() == 0 }
        // Once its last timer is gone, the list page shows its empty view.
        waitFor("the empty list") {
            (activity.supportFragmentManager.fragments.last() as? DelayTimerListFragment)?.binding?.flEmpty?.visibility == View.VISIBLE
        }
    }
}
