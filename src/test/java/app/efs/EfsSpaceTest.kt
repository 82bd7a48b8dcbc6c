/*
 * Exercises the device's encrypted space end to end under Robolectric. It covers set-up, login,
 * refused and changed passwords, closing the space, and moving files in from the file list, the
 * upload picker and the photo viewer. setUp clears MMKV, registers login and space routes, points
 * the cloud endpoint at the server and builds MainActivity. Tests that need a new start replace it
 * with device.connect(). The enable and logIn helpers either open their page as the home screen
 * would or drive a page the app already opened. Outcomes are checked through which fragments are
 * present, files in the device's folder and toasts.
 */
package app.efs

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import app.files.FileViewModel
import app.filebrowser.FileListFragment
import app.space.SpaceFragments
import androidx.lifecycle.ViewModelProvider
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.MainActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.addLoginRoutes
import standin.addSpaceRoutes
import standin.addFilesRoutes
import com.drake.brv.utils.models
import com.dalmerix.cloud.bean.FileModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import app.backup.MainFragment
import app.filebrowser.SpaceFragment
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.dalmerix.cloud.ui.efs.EfsActivity
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import org.robolectric.shadows.ShadowDialog
import testutil.TestDevice
import testutil.waitFor

/**
 * The device's encrypted space, as the home screen opens its pages (SpaceFragments): the enable page
 * sets the password, the login page opens the space's file list with it.
 */
@RunWith(RobolectricTestRunner::class)
class EfsSpaceTest {
    /**
     * Holds the server and the device whose folder contains the space's ".efs" directory. It is
     * stopped after each test.
     */
    private lateinit var device: TestDevice
    /**
     * Reassigned whenever a test calls device.connect(), so the helpers always act on the newest
     * activity.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // clearAll removes every key an earlier test wrote before the flags below are set.
        MMKV.defaultMMKV().clearAll()
        MMKV.defaultMMKV().encode("login_guide", false)
        device = TestDevice()
        device.server.addLoginRoutes()
        device.server.addSpaceRoutes()
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = device.stop()

    /** Sets the space's password on its enable page ([page]: one the app opened, else one opened as the home screen does). */
    private fun enable(password: String, page: EfsPwdFragment? = null) {
        // With no page given, one is built by SpaceFragments.efsPassword with fixed arguments and
        // started on the activity.
        val page = page ?: (SpaceFragments.efsPassword(1, 3, false, false) as EfsPwdFragment).also { activity.start(it) }
        shadowOf(Looper.getMainLooper()).idle()
        val b = page.binding!!
        // Both password fields get the same value, so they match.
        b.secondEdit.setText(password)
        b.firstEdit.setText(password)
        b.relativeLayout.performClick() // a password tip
        b.thirdEdit.setText("six digits")
        b.actionButton.performClick()
        // Returns only once the enable page has left, so the next step sees the space as set up.
        waitFor("the enable page to close") { activity.findFragment(EfsPwdFragment::class.java) == null }
    }

    /** Opens the space on its login page ([page]: one the app opened, else one opened as the home screen does). */
    private fun logIn(password: String, page: EfsLoginFragment? = null): EfsLoginFragment {
        // With no page given, the login page is built by SpaceFragments.spaceSetup and started, as
        // the home screen would open it.
        val page = page ?: (SpaceFragments.spaceSetup(1, 3) as EfsLoginFragment).also { activity.start(it) }
        shadowOf(Looper.getMainLooper()).idle()
        (page.binding!!.editText as EditText).setText(password)
        // Does not wait for the answer. Callers wait for the outcome they expect (a file list, a
        // toast or an emptied field), using the returned page where needed.
        page.binding!!.confirmButton.performClick()
        return page
    }

    /**
     * Reads the text in tv_message of the latest toast's custom view. Null when no toast was shown
     * or it has no such view.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()

    @Test
    fun theSpaceOpensWithThePasswordItWasEnabledWithAndItsListOpensItsSettingsWhichChangeIt() {
        enable("123456")
        logIn("123456")
        lateinit var list: FileListFragment
        // return@waitFor false keeps polling until the fragment exists, and then its view must
        // exist too. list keeps the instance that was found.
        waitFor("the space's file list") { list = activity.findFragment(FileListFragment::class.java) ?: return@waitFor false; list.view != null }
        // Once logged in, the app-wide FileViewModel holds "/.efs" as the space's path.
        assertEquals("/.efs", ViewModelProvider(App.instance)[FileViewModel::class.java].efsPath)
        // Its title bar's entry opens the space's settings
        list.requireView().findViewById<View>(R.id.ll_classify).performClick()
        waitFor("the space's settings") { activity.findFragment(EfsSettingFragment::class.java) != null }
        // Change the password: a 5-digit one is refused with what it must be, a 6-digit one is kept
        activity.findFragment(EfsSettingFragment::class.java)!!.requireView().findViewById<View>(R.id.rl_modify_pwd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val change = activity.findFragment(ModifyEfsPwdFragment::class.java)!!.binding!!
        // A local helper that fills the old password, the new one twice and a tip, then taps OK.
        fun submit(password: String) = change.apply { etOldPwd.setText("123456"); etPwd.setText(password); etConfirm.setText(password); etTip.setText("tip"); btnOk.performClick() }
        submit("12345")
        // The refusal toast must mention 6, the required number of digits.
        assert(toastText()!!.contains("6")) { toastText()!! }
        // Idles before the second attempt so the first refusal is fully handled.
        shadowOf(Looper.getMainLooper()).idle()
        submit("654321")
        waitFor("the change page to close") { activity.findFragment(ModifyEfsPwdFragment::class.java) == null }
        logIn("654321")
        // Success is judged by the login page leaving the activity.
        waitFor("the space's list with the new password") { activity.findFragment(EfsLoginFragment::class.java) == null }
    }

    @Test
    fun theSettingsCloseRowClosesTheSpaceWithTheTypedPhrase() {
        enable("123456")
        // Here the login page is reached through the Files tab's tile, and logIn is handed that
        // existing page.
        tapFilesTabTile()
        waitFor("the login page") { activity.findFragment(EfsLoginFragment::class.java) != null }
        logIn("123456", activity.findFragment(EfsLoginFragment::class.java))
        lateinit var list: FileListFragment
        waitFor("the space's file list") { list = activity.findFragment(FileListFragment::class.java) ?: return@waitFor false; list.view != null }
        list.requireView().findViewById<View>(R.id.ll_classify).performClick()
        waitFor("the space's settings") { activity.findFragment(EfsSettingFragment::class.java) != null }
        (activity.findFragment(EfsSettingFragment::class.java)!!.binding!!.e as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val close = activity.findFragment(EfsCloseFragment::class.java)!!
        // Confirm waits for the phrase that the page asks for
        assertEquals(false, (close.binding!!.confirmButton as View).isEnabled)
        assert((close.binding!!.secondaryView as TextView).text.contains(activity.getString(R.string.efs_close_input)))
        (close.binding!!.editText as EditText).setText(activity.getString(R.string.efs_close_input))
        (close.binding!!.confirmButton as View).performClick()
        // Its settings and its file list leave with it: Back reaches none of them
        waitFor("the closed space to leave") { listOf(EfsCloseFragment::class.java, EfsSettingFragment::class.java, FileListFragment::class.java).all { activity.findFragment(it) == null } }
        // Closing removes ".efs" from the device's folder.
        assertEquals(false, java.io.File(device.device.folder, ".efs").exists())
        // The Files tab's tile now leads to setting a space up
        tapFilesTabTile()
        waitFor("the enable page") { activity.findFragment(EfsPwdFragment::class.java) != null }
    }

    @Test
    fun theLoginPagesResetClosesTheSpaceAndLeavesItsLoginToo() {
        enable("123456")
        tapFilesTabTile()
        waitFor("the login page") { activity.findFragment(EfsLoginFragment::class.java) != null }
        ((activity.findFragment(EfsLoginFragment::class.java)!!.binding!!.titleBar as app.data.TitleBarBinding).rightText as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val close = activity.findFragment(EfsCloseFragment::class.java)!!
        (close.binding!!.editText as EditText).setText(activity.getString(R.string.efs_close_input))
        (close.binding!!.confirmButton as View).performClick()
        // The page it was opened from shows again, where the tile now leads to setting a space up
        waitFor("the closed space to leave") { listOf(EfsCloseFragment::class.java, EfsLoginFragment::class.java).all { activity.findFragment(it) == null } }
        assertEquals(false, java.io.File(device.device.folder, ".efs").exists())
        tapFilesTabTile()
        waitFor("the enable page") { activity.findFragment(EfsPwdFragment::class.java) != null }
    }

    @Test
    fun aWrongPasswordClearsTheFieldAndSaysSo() {
        enable("123456")
        val page = logIn("654321")
        // showedCustomToast matches the given text inside a custom toast's tv_message, which is
        // how this screen's toasts show text.
        waitFor("the device's answer") { ShadowToast.showedCustomToast(activity.getString(R.string.efs_pwd_error), R.id.tv_message) }
        // After the refusal the field is empty and no file list was opened.
        assertEquals("", (page.binding!!.editText as EditText).text.toString())
        assertNull(activity.findFragment(FileListFragment::class.java))
    }

    @Test
    fun theLoginPagesConfirmWaitsForAPassword() {
        enable("123456")
        val page = SpaceFragments.spaceSetup(1, 3) as EfsLoginFragment
        activity.start(page)
        shadowOf(Looper.getMainLooper()).idle()
        // Confirm starts disabled on an empty field and becomes enabled from the text alone, with
        // no idling in between.
        assertEquals(false, page.binding!!.confirmButton.isEnabled)
        (page.binding!!.editText as EditText).setText("123456")
        assertEquals(true, page.binding!!.confirmButton.isEnabled)
    }

    /** Taps the Files tab's encrypted-space tile (its first function tile). */
    private fun tapFilesTabTile() {
        // Uses the present MainFragment, or starts a new one with empty arguments, so the helper
        // works however the activity was built.
        val main = activity.findFragment(MainFragment::class.java) ?: MainFragment().apply { arguments = android.os.Bundle() }.also { activity.start(it) }
        shadowOf(Looper.getMainLooper()).idle()
        // The Files tab is the MainFragment's child SpaceFragment. Position 0 of its rvFunc tiles
        // is the encrypted-space tile.
        val tiles = main.findChildFragment(SpaceFragment::class.java)!!.binding!!.rvFunc as RecyclerView
        // measure(0, 0) passes unspecified specs, and layout then gives a 1080×1920 box so the
        // view holders are bound.
        tiles.measure(0, 0); tiles.layout(0, 0, 1080, 1920)
        // No idling here: callers wait for the page that the tap leads to.
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick()
    }

    @Test
    fun theFilesTabsTileAsksToSetUpTheSpaceThenToLogIn() {
        tapFilesTabTile()
        waitFor("the enable page") { activity.findFragment(EfsPwdFragment::class.java) != null }
        enable("123456", activity.findFragment(EfsPwdFragment::class.java))
        // With no space, the first tap led to the enable page. After enabling, the same tile leads
        // to the login page.
        tapFilesTabTile()
        waitFor("the login page") { activity.findFragment(EfsLoginFragment::class.java) != null }
    }

    /** The upload pages' destination bar opens the space picker (operation 0); this taps its first tile, the space. */
    private fun tapPickersSpaceTile() {
        // Starts the space picker directly with "opr" 0, as the upload pages' destination bar
        // would.
        activity.start(app.filebrowser.SpaceSelectFragment().apply { arguments = android.os.Bundle().apply { putInt("opr", 0) } })
        shadowOf(Looper.getMainLooper()).idle()
        val tiles = activity.findFragment(app.filebrowser.SpaceSelectFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rv_func)
        tiles.measure(0, 0); tiles.layout(0, 0, 1080, 1920)
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theUploadPickersLockedSpaceLogsInThenOpensTheFolderPickerInsideIt() {
        enable("123456")
        tapPickersSpaceTile()
        waitFor("the login page") { activity.findFragment(EfsLoginFragment::class.java) != null }
        val page = activity.findFragment(EfsLoginFragment::class.java)!!
        (page.binding!!.editText as EditText).setText("123456")
        page.binding!!.confirmButton.performClick()
        lateinit var picker: app.filebrowser.FolderSelectFragment
        // The folder picker must appear straight after login, with neither the login page nor a
        // file list left behind, as the assertions below check.
        waitFor("the folder picker") { picker = activity.findFragment(app.filebrowser.FolderSelectFragment::class.java) ?: return@waitFor false; true }
        assertEquals("/.efs", picker.path.path)
        assertNull(activity.findFragment(EfsLoginFragment::class.java))
        assertNull(activity.findFragment(FileListFragment::class.java))
    }

    @Test
    fun theUploadBarsFolderPickerMakesANewFolderInsideTheSpace() {
        enable("123456")
        logIn("123456")
        waitFor("the space's file list") { activity.findFragment(FileListFragment::class.java)?.view != null }
        tapPickersSpaceTile()
        // btn_mkdir opens a DialogX CustomDialog, taken as the last running dialog. Its et field
        // takes the new folder's name.
        activity.findFragment(app.filebrowser.FolderSelectFragment::class.java)!!.requireView().findViewById<View>(R.id.btn_mkdir).performClick()
        val view = (com.kongzue.dialogx.interfaces.BaseDialog.getRunningDialogList().last() as com.kongzue.dialogx.dialogs.CustomDialog).customView
        view.findViewById<EditText>(R.id.et).setText("Secret")
        view.findViewById<View>(R.id.btn_ok).performClick()
        // Checked on disk: the folder must land inside ".efs" in the device's folder.
        waitFor("the folder in the space") { java.io.File(device.device.folder, ".efs/Secret").isDirectory }
    }

    @Test
    fun theSpaceSetUpBeforeANewStartOpensWithItsPasswordAfterIt() {
        // connect() gives a fresh MainActivity linked to the device, used in place of the one from
        // setUp.
        activity = device.connect()
        tapFilesTabTile()
        waitFor("the enable page") { activity.findFragment(EfsPwdFragment::class.java) != null }
        // Clears earlier toasts so the enable step's own toasts are the only ones present.
        ShadowToast.reset()
        enable("123456", activity.findFragment(EfsPwdFragment::class.java))
        val session = ViewModelProvider(App.instance)[FileViewModel::class.java]
        // The current kid is saved so the test can notice when the new start replaces it.
        val kid = session.kid
        // The app starts anew: its connection gets a new device token, with which the app encodes the password
        activity = device.connect()
        // Polls until the session's kid differs from the saved one, so the new connection's token
        // is in place before the login.
        waitFor("the new start's device token") { session.kid != kid }
        tapFilesTabTile()
        waitFor("the login page") { activity.findFragment(EfsLoginFragment::class.java) != null }
        // (the new start's own loads toast what their routes here answer: the login's toast is looked for among them)
        ShadowToast.reset()
        val page = logIn("654321", activity.findFragment(EfsLoginFragment::class.java))
        val field = page.binding!!.editText as EditText
        // The wrong password's outcome shows as the field emptying. After that, the shown toasts
        // are searched for the error text.
        waitFor("the wrong password's answer") { field.text.isEmpty() }
        assert(shadowOf(activity.application).shownToasts.any { it.view?.findViewById<TextView>(R.id.tv_message)?.text.toString() == activity.getString(R.string.efs_pwd_error) })
        logIn("123456", page)
        // Either outcome ends the wait, and the path check below decides which one happened.
        waitFor("the device's answer") { activity.findFragment(FileListFragment::class.java)?.view != null || field.text.isEmpty() }
        // "/.efs" shows the original password opened the space even though the token changed after
        // the space was set up.
        assertEquals("/.efs", session.efsPath)
    }

    /** A new start, then Files → dev1: the device's folder. */
    private fun openDevicesFolder(): FileListFragment {
        // Each call starts the app anew through connect(), so activity is replaced.
        activity = device.connect()
        val spaces = activity.findFragment(MainFragment::class.java)!!.findChildFragment(SpaceFragment::class.java)!!.binding!!.rvSpaces as RecyclerView
        // Waits until the spaces list has models, then taps position 0, the device's folder.
        waitFor("the spaces") { !spaces.models.isNullOrEmpty() }
        spaces.measure(0, 0); spaces.layout(0, 0, 1080, 1920)
        spaces.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick()
        lateinit var list: FileListFragment
        // Waits for both the list's view and its rows, so tapRow can find files by name.
        waitFor("the folder's rows") { list = activity.findFragment(FileListFragment::class.java) ?: return@waitFor false; list.view != null && !list.binding.rv.models.isNullOrEmpty() }
        return list
    }

    private fun tapRow(list: FileListFragment, name: String) {
        val rv = list.binding.rv
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // The row is found by FileModel name. A missing name gives -1, and the !! then fails the
        // test.
        rv.findViewHolderForAdapterPosition(rv.models!!.indexOfFirst { (it as? FileModel)?.name == name })!!.itemView.findViewById<View>(R.id.item).performClick()
    }

    /** A new start, then Files → dev1 → Select [names] → More → Encrypt → the tip's OK. */
    private fun encryptFromTheFilesList(vararg names: String) {
        val list = openDevicesFolder()
        // ll_edit puts the list into selection mode, in which row taps select files.
        list.requireView().findViewById<View>(R.id.ll_edit).performClick()
        for (name in names) tapRow(list, name)
        // A lambda, so each poll re-reads the action dialog's More view, which appears only after
        // selection.
        val more = { list.actionDialog?.customView?.findViewById<View>(R.id.ll_more) }
        // Idles inside each poll so the action bar can show. isShown needs the view and all its
        // parents to be visible.
        waitFor("the action bar's More") { shadowOf(Looper.getMainLooper()).idle(); more()?.isShown == true }
        more()!!.performClick()
        waitFor("the More sheet's Encrypt") { shadowOf(Looper.getMainLooper()).idle(); (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView?.findViewById<View>(R.id.tv_encrypt)?.isShown == true }
        (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<View>(R.id.tv_encrypt).performClick()
        // Encrypting asks a MessageDialog question, and its positive button confirms.
        waitFor("the question") { BaseDialog.getRunningDialogList().lastOrNull() is MessageDialog }
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()
    }

    @Test
    fun filesEncryptedFromTheFilesListAfterANewStartMoveIntoTheSpaceAfterItsLogin() {
        device.server.addFilesRoutes()
        // Writes two small files into the device's folder so the file list shows them.
        listOf("a.txt", "b.txt").forEach { java.io.File(device.device.folder, it).writeText(it) }
        enable("123456")
        // The app starts anew; no tap on the space's tile: Files → dev1 → Select a.txt and b.txt → More → Encrypt → OK
        encryptFromTheFilesList("a.txt", "b.txt")
        // The space's login page, then the right password: both files in the space
        waitFor("the space's login page") { activity.findFragment(EfsLoginFragment::class.java)?.binding != null }
        logIn("123456", activity.findFragment(EfsLoginFragment::class.java))
        // After login, both files exist inside ".efs" and the original a.txt is gone.
        waitFor("the files in the space") { listOf("a.txt", "b.txt").all { java.io.File(device.device.folder, ".efs/$it").isFile } }
        assertEquals(false, java.io.File(device.device.folder, "a.txt").exists())
    }

    @Test
    fun filesEncryptedWithNoSpaceMoveIntoTheSpaceOnceItIsSetUp() {
        device.server.addFilesRoutes()
        listOf("a.txt", "b.txt").forEach { java.io.File(device.device.folder, it).writeText(it) }
        // No space: Files → dev1 → Select a.txt and b.txt → More → Encrypt → OK, then its set-up
        encryptFromTheFilesList("a.txt", "b.txt")
        // With no space, encrypting leads to the set-up page instead of the login page.
        waitFor("the space's set-up page") { activity.findFragment(EfsPwdFragment::class.java)?.binding != null }
        enable("123456", activity.findFragment(EfsPwdFragment::class.java))
        waitFor("the files in the space") { listOf("a.txt", "b.txt").all { java.io.File(device.device.folder, ".efs/$it").isFile } }
        assertEquals(false, listOf("a.txt", "b.txt").any { java.io.File(device.device.folder, it).exists() })
        // The move is reported by a toast carrying the task_add_done text.
        waitFor("the task's toast") { shadowOf(activity.application).shownToasts.any { it.view?.findViewById<TextView>(R.id.tv_message)?.text.toString() == activity.getString(R.string.task_add_done) } }
    }

    @Test
    fun aPhotoEncryptedFromTheViewerMovesIntoTheSpaceAfterItsLogin() {
        device.server.addFilesRoutes()
        java.io.File(device.device.folder, "p.jpg").writeText("p")
        enable("123456")
        // Files → dev1 → p.jpg → Encrypt → OK: the space's login page, then the right password
        tapRow(openDevicesFolder(), "p.jpg")
        // Tapping a photo row starts ImagePagerActivity. Its intent is taken from the shadow and
        // built into an activity so its binding can be used.
        val viewer = Robolectric.buildActivity(ImagePagerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assert(viewer.binding.tvEfs.isShown)
        viewer.binding.tvEfs.performClick()
        // Confirms through btn_ok of the latest Android dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        lateinit var started: android.content.Intent
        // Polls until the viewer has started EfsActivity, then builds that activity from the
        // captured intent.
        waitFor("the space's screen") { started = shadowOf(viewer).nextStartedActivity ?: return@waitFor false; true }
        val space = Robolectric.buildActivity(EfsActivity::class.java, started).setup().get()
        logIn("123456", space.findFragment(EfsLoginFragment::class.java))
        waitFor("the photo in the space") { java.io.File(device.device.folder, ".efs/p.jpg").isFile }
        // Once the photo is moved, the space's screen finishes itself.
        waitFor("the space's screen to close") { space.isFinishing }
        // The photo no longer exists outside the space.
        assertEquals(false, java.io.File(device.device.folder, "p.jpg").exists())
    }

    @Test
    fun aPhotoEncryptedFromTheViewerWithNoSpaceOpensTheSpacesSetUp() {
        device.server.addFilesRoutes()
        java.io.File(device.device.folder, "p.jpg").writeText("p")
        tapRow(openDevicesFolder(), "p.jpg")
        val viewer = Robolectric.buildActivity(ImagePagerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        viewer.binding.tvEfs.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        lateinit var started: android.content.Intent
        waitFor("the space's screen") { started = shadowOf(viewer).nextStartedActivity ?: return@waitFor false; true }
        val space = Robolectric.buildActivity(EfsActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // With no space, EfsActivity shows the set-up page, and its view is visible.
        assertEquals(true, space.findFragment(EfsPwdFragment::class.java)?.view?.isShown)
    }
}
