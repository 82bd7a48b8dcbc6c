/*
 * Drives the cloud phones page against a test server under Robolectric. setUp seeds two phones on
 * the device and pushes TelriBexCardListFragment into a bare activity. Each test then acts through
 * the page's views, dialogs and fragment results, and polls both the page's view models and the
 * server's phone records until they agree. The Choreographer is paused and the main looper's clock
 * moves 17 ms per poll through framed, so animations and posted work advance only as waitFor
 * polls. Helpers offer a system package to the device or open the action sheet at a named entry,
 * and tearDown clears settings that tests share.
 */
package telribex.cardlist

import android.widget.EditText
import android.view.View
import androidx.core.os.bundleOf
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.RecyclerView
import state.PhoneState
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import java.time.Duration
import standin.StandInPhone
import standin.addDeviceRoutes
import standin.addLoginRoutes
import standin.addScreenCopyRoutes
import app.net.http.ServerConfig
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import com.dalmerix.cloud.ui.activity.MainActivity
import com.tencent.mmkv.MMKV
import standin.phonesOf
import standin.upgradePackagesOf
import org.json.JSONObject
import android.os.SystemClock
import android.view.MotionEvent
import app.cloud.card.AnimatedCardHolder
import testutil.TestDevice
import testutil.waitFor

/** The cloud phones page (home's cloud-phone tile): the device's phones as cards, and renaming the shown one. */
@RunWith(RobolectricTestRunner::class)
class TelriBexCardListFragmentTest {
    /**
     * The server together with its device and account, made anew for each test and stopped in
     * tearDown.
     */
    private lateinit var test: TestDevice
    /**
     * The page under test, pushed in setUp; most tests read its view models, binding and child
     * fragment manager.
     */
    private lateinit var fragment: TelriBexCardListFragment

    @Before
    fun setUp() {
        // The cards' hint and loading animations repeat for ever: frames run only as the clock moves
        // (a frame per wait step), not all at once at a standing clock.
        ShadowChoreographer.setPaused(true)
        test = TestDevice()
        test.server.addScreenCopyRoutes()
        val phones = test.server.phonesOf(test.device)
        // p1 is inserted before p2, which is the card order theDevicesPhonesShowAsCards expects.
        phones["p1"] = StandInPhone("p1", "Work phone")
        phones["p2"] = StandInPhone("p2", "Game phone")
        // setup() takes the host activity to resumed before the fragment is pushed onto it.
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        fragment = TelriBexCardListFragment()
        activity.pushFragment(fragment)
    }

    @After
    fun tearDown() {
        // The P2P test turns this flag on, and it outlives a test, so it is reset here.
        ServerConfig.enabled = false
        // The upgrade sheets shown (each once) are kept with the app's settings.
        MMKV.defaultMMKV().removeValueForKey("upgrade_dialog_shown_list")
        test.stop()
    }

    /** One frame of the screen's time passes (layout and animations), then [done] is asked. */
    private fun framed(done: () -> Boolean): () -> Boolean = {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
        done()
    }

    /**
     * Names in the view model's card list, empty until the list first loads; the list can hold a
     * create card besides the device's phones.
     */
    private fun cardNames() = fragment.viewModel().cardsLive.value.orEmpty().map(TelriBexCard::name)

    @Test
    fun theDevicesPhonesShowAsCards() {
        // Frames pass until the first load lands, then the order is checked and the adapter must
        // have one page per card.
        waitFor("the cards", framed { cardNames().isNotEmpty() })
        assertEquals(listOf("Work phone", "Game phone"), cardNames())
        assertEquals(2, fragment.adapter!!.itemCount)
        // The title names the phone of the page shown.
        assertEquals("Work phone", fragment.binding.speedView.text.toString())
        // The pager is moved by currentItem, and moving it to page 1 must retitle speedView with
        // the second phone's name.
        fragment.binding.statusTextView.currentItem = 1
        waitFor("the second phone's name", framed { fragment.binding.speedView.text.toString() == "Game phone" })
    }

    @Test
    fun renamingTheShownPhoneRenamesItOnTheDeviceAndInTheList() {
        // currentCard stays null until the list has loaded and a page is current.
        waitFor("the shown card", framed { fragment.cardListViewModel().currentCard() != null })
        val shown = fragment.cardListViewModel().currentCard()!!
        // The action sheet's rename entry.
        fragment.childFragmentManager.setFragmentResult("action", bundleOf("rename" to true))
        // The rename dialog is the newest running dialog, and its edit field must start with the
        // shown phone's name.
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        assertEquals(shown.name, dialog.findViewById<EditText>(R.id.et).text.toString())
        // The outer spaces must be trimmed, because the device has to end up with exactly Travel
        // phone.
        dialog.findViewById<EditText>(R.id.et).setText("  Travel phone ")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // The server's record is checked first, then the page's list, which is read from the view
        // model and not from the device.
        waitFor("the rename on the device", framed { test.server.phonesOf(test.device)[shown.appId]!!.name == "Travel phone" })
        waitFor("the renamed card", framed { "Travel phone" in cardNames() })
    }

    @Test
    fun aBlankNameIsRefusedInTheDialog() {
        waitFor("the shown card", framed { fragment.cardListViewModel().currentCard() != null })
        val shown = fragment.cardListViewModel().currentCard()!!
        fragment.childFragmentManager.setFragmentResult("action", bundleOf("rename" to true))
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        // Only spaces, so nothing is left after trimming: the dialog must show its blank-name
        // error and the device keeps the old name.
        dialog.findViewById<EditText>(R.id.et).setText("   ")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        val error = dialog.findViewById<android.widget.TextView>(R.id.tv_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(dialog.context.getString(R.string.external_rename_blank), error.text.toString())
        assertEquals(shown.name, test.server.phonesOf(test.device)[shown.appId]!!.name)
    }

    @Test
    fun closingTheRenameDialogLeavesTheList() {
        waitFor("the shown card", framed { fragment.cardListViewModel().currentCard() != null })
        fragment.childFragmentManager.setFragmentResult("action", bundleOf("rename" to true))
        // Kept as the dialog object, not its view, so its place in the running list can be polled
        // after dismiss.
        val dialog = BaseDialog.getRunningDialogList().last() as CustomDialog

        dialog.dismiss()

        waitFor("the dialog closed", framed { dialog !in BaseDialog.getRunningDialogList() })
        // Closing the dialog without OK must leave both names in their order.
        assertEquals(listOf("Work phone", "Game phone"), cardNames())
    }

    @Test
    fun theCreateCardCreatesAPhoneShowingItsProgress() {
        // With one phone left, the list must hold it plus a second card in DEFAULT state, the
        // create card tapped below.
        test.server.phonesOf(test.device).remove("p2")
        waitFor("the create card", framed { cardNames().size == 2 })
        assertEquals(PhoneState.DEFAULT, fragment.viewModel().cardsLive.value!![1].status)
        val seen = mutableListOf<Int>()
        // Records the second value of each progress pair from the first emission on.
        fragment.viewModel().progressLive.observeForever { seen += it.second }
        // The pager's first child is its RecyclerView, and page 1 gets a holder only after layout,
        // hence the wait.
        val pages = fragment.binding.statusTextView.getChildAt(0) as RecyclerView
        waitFor("the create page", framed { pages.findViewHolderForAdapterPosition(1) != null })

        pages.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_cloud_phone_create).performClick()

        // The new phone is expected under the name Cloud phone 2, both on the device and in the
        // list.
        waitFor("the new phone", framed { test.server.phonesOf(test.device).size == 2 && "Cloud phone 2" in cardNames() })
        // At least one value strictly between 0 and 100 shows that in-between progress arrived,
        // and the last one must be 100; the list is printed if this fails.
        assertTrue(seen.toString(), seen.any { it in 1..99 })
        assertEquals(100, seen.last())
    }

    @Test
    fun aPhoneOpensItsScreenCopyOnceTheMainScreenHasItsP2pConnection() {
        // The device routes, login routes, host user, guide flag and endpoint are all set before
        // MainActivity is built.
        test.server.addDeviceRoutes()
        test.server.addLoginRoutes()
        test.device.hostUserId = test.account.userId
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("cloud_endpoint", test.server.baseUrl)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var home: app.backup.MainFragment? = null
        // Polled until MainFragment is attached, and kept in home for the search below.
        waitFor("the main screen", framed { main.findFragment(app.backup.MainFragment::class.java).also { home = it } != null })
        // P2P is off before the search, so the wait below shows that the search turned it on.
        assertTrue(!ServerConfig.enabled)
        // The stand-in answers at a numeric address, which the main screen reaches directly; a device
        // that is not on the LAN is reached over P2P, as the main screen's search then does.
        home!!.lifecycleScope.launch(block = app.backup.DeviceSearchCoroutine(home!!, null, 0))
        waitFor("the main screen's P2P connection", framed { ServerConfig.enabled })
        val list = TelriBexCardListFragment()
        // The card list is pushed only once the P2P flag is on, on top of the main screen.
        main.pushFragment(list)
        waitFor("the shown card", framed { list.cardListViewModel().currentCard() != null })

        // The control-or-view question answered "control".
        list.childFragmentManager.setFragmentResult("ConfirmTwice", bundleOf("Positive" to true))

        // peekNextStartedActivity does not consume the intent, so the next line can still read its
        // extras.
        waitFor("the screen copy", framed { shadowOf(main).peekNextStartedActivity()?.component?.className == ScreenCopyActivity::class.java.name })
        // A Positive answer to ConfirmTwice must start the screen copy with control.
        assertTrue(shadowOf(main).peekNextStartedActivity().getBooleanExtra("hasControl", false))
    }

    /** The system package [state] offered for the phones, once the card list has it. */
    private fun offer(state: Int): JSONObject {
        // id 7, the OTA name, version 1.1.0_beta and size 1 shl 20 = 1048576 bytes; state comes
        // from the caller, and the tests use 0 before a pull and 7 after one, as the pull tests
        // check.
        val pkg = JSONObject().put("id", 7).put("name", StandInPhone.OTA_NAME).put("version", "1.1.0_beta").put("isForce", 0)
            .put("size", 1 shl 20).put("releaseNotes", "Faster start").put("state", state)
        // The same object is added to the device's list and returned, so tests see state changes
        // the server writes into it.
        test.server.upgradePackagesOf(test.device) += pkg
        // Waits until the presenter holds a non-empty upgrade list.
        waitFor("the offered systems", framed { fragment.presenter.upgradeList.isNotEmpty() })
        return pkg
    }

    /** [offer], then the shown phone's card tapped. */
    private fun offerAndOpen(state: Int): JSONObject {
        val pkg = offer(state)
        val pages = fragment.binding.statusTextView.getChildAt(0) as RecyclerView
        waitFor("the shown phone's page", framed { pages.findViewHolderForAdapterPosition(0) is AnimatedCardHolder })
        // A tap on the phone's card opens it; a new system for it is offered first.
        val area = (pages.findViewHolderForAdapterPosition(0) as AnimatedCardHolder).binding.touchArea as View
        val t = SystemClock.uptimeMillis()
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        waitFor("the upgrade sheet", framed { fragment.upgradeSheet?.binding != null })
        // The sheet shows 1.1.0 for 1.1.0_beta, without the part after the underscore.
        assertEquals("1.1.0", fragment.upgradeSheet!!.binding!!.version.text.toString())
        return pkg
    }

    @Test
    fun aNewSystemOfferedWhenThePhoneIsOpenedIsPulledWithItsProgress() {
        // State 0: the system is offered but not yet pulled.
        val pkg = offerAndOpen(0)
        val sheet = fragment.upgradeSheet!!
        val seen = mutableListOf<Int>()
        // The state LiveData can hold null, so only non-null pairs are recorded.
        sheet.viewModel.downloadStateLiveData.observeForever { it?.let { p -> seen += p.second } }

        sheet.binding!!.versionUpdate.performClick()

        // The sheet leaves once the pull ends, and the package's state must then be 7.
        waitFor("the pulled system", framed { !sheet.isAdded })
        assertEquals(7, pkg.getInt("state"))
        assertTrue(seen.toString(), seen.any { it in 1..99 })
    }

    @Test
    fun aPulledSystemIsInstalledOnTheRunningPhoneAfterItsRestartIsConfirmed() {
        // State 7: already pulled, so the update button must ask about a restart instead of
        // pulling.
        offerAndOpen(7)
        val sheet = fragment.upgradeSheet!!
        val phone = test.server.phonesOf(test.device)[fragment.cardListViewModel().currentCard()!!.appId]!!

        sheet.binding!!.versionUpdate.performClick()
        waitFor("the restart question", framed { sheet.rebootDialog?.view != null })
        sheet.rebootDialog!!.requireView().findViewById<View>(R.id.btn_ok).performClick()

        // The card must show UPGRADING once the sheet is gone, and the phone then reports the new
        // version.
        waitFor("the upgrading card", framed { !sheet.isAdded && fragment.cardListViewModel().currentCard()?.status == PhoneState.UPGRADING })
        waitFor("the new system on the phone", framed { phone.version == "1.1.0_beta" })
    }

    /** The shown phone's action sheet (the title's menu button), once its entry [label] shows; the sheet and the entry. */
    private fun sheetEntry(label: Int): Pair<app.dialog.listener.TelriBexActionSheet, View> {
        waitFor("the shown card", framed { fragment.cardListViewModel().currentCard() != null })
        // rightList is the title's menu button that opens the action sheet.
        fragment.binding.rightList.performClick()
        // The sheet checks the phone's system: its upgrade entry then offers the new one.
        val text = fragment.getString(label)
        var sheet: app.dialog.listener.TelriBexActionSheet? = null
        var entry: View? = null
        // The sheet is found by its tag and its rows appear over frames, so each poll searches
        // both menus' rows for the label's text.
        waitFor("the entry", framed {
            sheet = fragment.childFragmentManager.findFragmentByTag("TelriBexActionSheet") as app.dialog.listener.TelriBexActionSheet?
            val menus = listOfNotNull(sheet?.binding?.rvTelriBexMenuSystem, sheet?.binding?.rvTelriBexMenuExtended)
            entry = menus.flatMap { rv -> (0 until rv.childCount).map(rv::getChildAt) }.firstOrNull {
                it.findViewById<android.widget.TextView>(R.id.tv_cloud_phone_menu_item).text.toString() == text
            }
            entry != null
        })
        return sheet!! to entry!!
    }

    @Test
    fun theActionSheetsUpgradeEntryOpensTheUpgradeSheetWhoseUpdatePullsTheSystem() {
        // Offered and not pulled, so the sheet's entry reads upgrade now.
        val pkg = offer(0)
        val (_, entry) = sheetEntry(R.string.cloud_phone_label_upgrade_now)

        entry.performClick()

        waitFor("the upgrade sheet", framed { fragment.upgradeSheet?.binding != null })
        fragment.upgradeSheet!!.binding!!.versionUpdate.performClick()
        waitFor("the pulled system", framed { pkg.getInt("state") == 7 })
    }

    @Test
    fun theActionSheetsRestartToUpgradeInstallsThePulledSystemOnTheRunningPhoneOnceConfirmed() {
        // Already pulled, so the entry reads restart to upgrade, and the confirmation goes through
        // the sheet's own rebootTipDialog.
        offer(7)
        val (sheet, entry) = sheetEntry(R.string.cloud_phone_label_restart_upgrade)
        val phone = test.server.phonesOf(test.device)[fragment.cardListViewModel().currentCard()!!.appId]!!

        entry.performClick()
        waitFor("the restart question", framed { sheet.rebootTipDialog?.view != null })
        sheet.rebootTipDialog!!.requireView().findViewById<View>(R.id.btn_ok).performClick()

        waitFor("the new system on the phone", framed { phone.version == "1.1.0_beta" })
    }

    @Test
    fun theActionSheetsShutdownStopsThePhoneAndTellsTheResult() {
        val (_, entry) = sheetEntry(R.string.cloud_phone_label_shutdown)
        // Read before the click, while the shown card is still the running phone.
        val shown = fragment.cardListViewModel().currentCard()!!.appId

        entry.performClick()

        waitFor("the stopped card", framed { fragment.cardListViewModel().currentCard()?.status == PhoneState.SHUTDOWN })
        // lastOp on the server shows that the shutdown request reached the device.
        assertEquals(StandInPhone.OP_SHUTDOWN, test.server.phonesOf(test.device)[shown]!!.lastOp)
        // The success message is a custom toast, matched by its text inside its tv_message view.
        waitFor("the shutdown's message", framed { ShadowToast.showedCustomToast(fragment.getString(R.string.cloud_phone_tip_shutdown_success), R.id.tv_message) })
    }

    @Test
    fun theActionSheetsDeleteConfirmedDeletesTheShownPhoneAndTheTitleNamesTheNextOne() {
        val (_, entry) = sheetEntry(R.string.cloud_phone_label_delete)

        entry.performClick()
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        // The delete goes ahead only after OK in the confirm dialog.
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        waitFor("the phone deleted", framed { "p1" !in test.server.phonesOf(test.device) && "Work phone" !in cardNames() })
        // Once p1 is gone, page 0 holds the next phone, so the title must name Game phone.
        waitFor("the next phone's name", framed { fragment.binding.speedView.text.toString() == "Game phone" })
    }

    @Test
    fun theActionSheetsAuthorisationInvitesAUserToThePhoneAndItsSwitchWithdrawsThem() {
        val (_, entry) = sheetEntry(R.string.cloud_phone_label_auth_manager)
        assertTrue(entry.isShown)
        entry.performClick()
        // The entry starts AuthManageActivity, and its intent is built into a real activity here
        // so that page can be driven.
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        val page = Robolectric.buildActivity(com.dalmerix.cloud.cloud_phone.activity.AuthManageActivity::class.java, started).setup().get()
        // The server's live set for p1, read again at each poll.
        val sharers = test.server.phonesOf(test.device)["p1"]!!.sharers

        page.binding.tvInvite.performClick()
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        // The invite is made by phone number and must show both on the device and as the list's
        // single row.
        dialog.findViewById<EditText>(R.id.et).setText("13900000000")
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        waitFor("the user on the list", framed { "13900000000" in sharers && page.binding.rvAuthManage.childCount == 1 })
        // The row's switch withdraws the user, which must leave the server's set empty.
        page.binding.rvAuthManage.getChildAt(0).findViewById<View>(R.id.sb_auth_manage).performClick()
        waitFor("the user's access withdrawn", framed { sharers.isEmpty() })
    }

    @Test
    fun theActionSheetsRestartStartsAShutDownPhoneAndTellsTheResult() {
        // settled puts p1 in SHUTDOWN on the server, and the card must show that before the sheet
        // opens at its reboot entry.
        test.server.phonesOf(test.device)["p1"]!!.settled = StandInPhone.SHUTDOWN
        waitFor("the shut-down card", framed { fragment.cardListViewModel().currentCard()?.status == PhoneState.SHUTDOWN })
        val (_, entry) = sheetEntry(R.string.cloud_phone_label_reboot)

        entry.performClick()

        // upgradeMessage carries the restart's result; the toast, the RUNNING record and the
        // RUNNING card are then checked in turn.
        waitFor("the restart's result", framed { fragment.upgradeViewModel().upgradeMessage.value != null })
        waitFor("the restart's message", framed { ShadowToast.showedCustomToast(fragment.getString(R.string.cloud_phone_tip_reboot_success), R.id.tv_message) })
        assertEquals(StandInPhone.RUNNING, test.server.phonesOf(test.device)["p1"]!!.status)
        waitFor("the running card", framed { fragment.cardListViewModel().currentCard()?.status == PhoneState.RUNNING })
    }
}
