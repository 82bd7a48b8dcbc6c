/*
 * Runs MainActivity from its start with a saved cloud login against a TestDevice whose server has
 * account, device and login routes. It checks the Me tab: its grid of device actions, the account
 * screen and the settings. The init block makes the signed-in account the device's host and stores
 * MMKV keys that skip the login guide and point the cloud endpoint at the test server. stop
 * removes those keys along with refresh_token, so later tests start without them. meTab waits for
 * MainFragment and taps the Me button; the helpers build on it to reach the users page, a user's
 * page, the avatar choice and a fresh cloud sign-in. Screen stacks are checked by filtering the
 * activity's fragments held in android.R.id.content.
 */
package app.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.backup.MainFragment
import app.files.FileViewModel
import com.dalmerix.cloud.App
import com.dalmerix.cloud.bean.ProfileResult
import app.device3.UserInfoFragment
import app.device3.UserManagerFragment
import app.data.TitleBarBinding
import app.login.SmsCodeFragment
import app.login.LocalLoginFragment
import app.login.LoginFragment
import app.login.etNumber
import app.login.pwdInput
import app.device3.BindListFragment
import app.device3.ConnectFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceUserModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.kyleduo.switchbutton.SwitchButton
import com.maning.pswedittextlibrary.MNPasswordEditText
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.addAccountRoutes
import standin.addDeviceRoutes
import standin.addLoginRoutes
import testutil.TestDevice
import testutil.waitFor
import java.io.File

/** The Me tab of a signed-in cloud account, from the app's start: its grid, the account screen, the settings. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {
    private val device = TestDevice()
    /**
     * What the account routes record, read back by the tests: issued invites and uploaded
     * pictures.
     */
    private val state = device.server.addAccountRoutes()

    init {
        device.server.addDeviceRoutes()
        device.server.addLoginRoutes()
        // The signed-in test account becomes the device's host; the delete test later expects a
        // code sent to this account's phone.
        device.device.hostUserId = device.account.userId
        MMKV.defaultMMKV().encode("login_guide", false)
        // The app's cloud requests go to this server's base URL.
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
    }

    @After
    fun stop() {
        device.stop()
        // These keys live in the default MMKV, which outlasts the test, so each is removed here.
        listOf("login_guide", "cloud_endpoint", "refresh_token").forEach { MMKV.defaultMMKV().removeValueForKey(it) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** MainActivity with the saved login, connected, on its Me tab. */
    private fun meTab(intent: Intent? = null): Pair<MainActivity, MeFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // MainFragment appears only after the app's start-up connect, so the test polls for it
        // rather than idling once.
        waitFor("the main screen") { activity.findFragment(MainFragment::class.java) != null }
        val main = activity.findFragment(MainFragment::class.java)!!
        main.requireView().findViewById<View>(R.id.rb_me).performClick()
        idle()
        // MeFragment is a child of MainFragment, not of the activity, so it is looked up in
        // MainFragment's children.
        return activity to main.findChildFragment(MeFragment::class.java)!!
    }

    private fun tapRow(rv: RecyclerView, name: String) {
        // indexOfFirst gives -1 when no row carries that name, and the view holder lookup then
        // fails on !!.
        val at = rv.models!!.indexOfFirst { (it as ImageNameModel).name == name }
        rv.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.item).performClick()
        idle()
    }

    @Test
    fun theGridsUsersRowOpensTheUsersPageWhoseInviteSharesALink() {
        val (activity, me) = meTab()
        // The tops of grid positions 0 to 3; the assertion below holds only if all four share one
        // value, i.e. sit on the same row.
        val firstRow = (0 until 4).map { me.binding.rvDevice.findViewHolderForAdapterPosition(it)!!.itemView.top }
        assertEquals(listOf(firstRow[0]), firstRow.distinct())
        tapRow(me.binding.rvDevice, activity.getString(R.string.device_user_manager))
        val users = activity.findFragment(UserManagerFragment::class.java)!!
        // This click asks the server for an invite; the test waits first for the server's record,
        // then for the share sheet.
        users.binding.dirInput.performClick()
        waitFor("the invite") { state.invites.isNotEmpty() }
        waitFor("the share sheet") { shadowOf(activity).peekNextStartedActivity() != null }
        // The share sheet is a chooser wrapping the share intent in EXTRA_INTENT; its text must
        // contain code= followed by the single invite code the server issued.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("code=" + state.invites.keys.single()))
    }

    /** The users page (Me tab's grid) with the cloud user Ann, on Ann's page. */
    private fun annsPage(other: StandInServer.Account): Pair<MainActivity, UserInfoFragment> {
        // Ann becomes one of the device's cloud users, keyed by her user id, with the current time
        // in seconds as the value.
        device.device.cloudUsers[other.userId] = System.currentTimeMillis() / 1000
        val (activity, me) = meTab()
        tapRow(me.binding.rvDevice, activity.getString(R.string.device_user_manager))
        // progressView is cast to RecyclerView; its rows are DeviceUserModel items matched by
        // nickname.
        val list = activity.findFragment(UserManagerFragment::class.java)!!.binding.progressView as RecyclerView
        waitFor("the other user") { list.models.orEmpty().any { (it as DeviceUserModel).nickName == "Ann" } }
        // Same fixed 1080 by 1920 layout as elsewhere, so Ann's row has a view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val at = list.models!!.indexOfFirst { (it as DeviceUserModel).nickName == "Ann" }
        list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.item).performClick()
        idle()
        return activity to activity.findFragment(UserInfoFragment::class.java)!!
    }

    @Test
    fun aUserOfTheDeviceOpensWithWhatItStoresThere() {
        val other = device.server.addAccount("13900000000", "secret2", "Ann")
        // A 2048-byte file in Ann's folder on the device, so her page's storage row is expected to
        // read formatSize(2048).
        File(device.device.folder, other.userId + "/a.jpg").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(2048))
        val (_, page) = annsPage(other)
        assertEquals("Ann", (page.binding.iconView as TextView).text.toString())
        waitFor("the storage") { (page.binding.dirInput as TextView).text.toString() == app.mime.formatSize(2048) }
    }

    @Test
    fun aUsersPagesDeleteRemovesThatUserByTheCodeSentToTheHost() {
        val other = device.server.addAccount("13900000000", "secret2", "Ann")
        // The profile that the host's login saved
        ViewModelProvider(App.instance)[FileViewModel::class.java].profile = ProfileResult(phone = device.account.phone, userId = device.account.userId)
        val (activity, page) = annsPage(other)
        ((page.binding.titleBar as TitleBarBinding).rightText as View).performClick()
        idle()
        val confirm = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        confirm.findViewById<EditText>(R.id.et).setText(activity.getString(R.string.device_user_delete_input_hint))
        confirm.findViewById<View>(R.id.btn_ok).performClick()
        // The server records each code it sends under the phone number, so polling that map shows
        // when the host was asked.
        waitFor("the code sent to the host") { device.server.sentCodes[device.account.phone] != null }
        val code = activity.findFragment(SmsCodeFragment::class.java)!!.binding!!.input as MNPasswordEditText
        // Typing the code is enough; no button is pressed before the wait that expects the page
        // closed.
        code.setText(device.server.sentCodes.getValue(device.account.phone))
        waitFor("the users page without Ann") { !page.isAdded && activity.findFragment(SmsCodeFragment::class.java) == null }
        // Only the host is left among the device's cloud users.
        assertEquals(setOf(device.account.userId), device.device.cloudUsers.keys)
        val users = activity.findFragment(UserManagerFragment::class.java)!!
        waitFor("the empty list's notice") { (users.binding.tvNotice as View).visibility == View.VISIBLE }
        // The users page still has its device after Ann is gone.
        assertNotNull(users.mainViewModel.device)
    }

    @Test
    fun theAccountScreensLogOutEndsTheSessionOnTheLoginScreen() {
        val (activity, me) = meTab()
        me.binding.civUser.performClick()
        idle()
        activity.findFragment(AccountFragment::class.java)!!.binding.btnLogout.performClick()
        idle()
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()
        waitFor("the login screen") { activity.findFragment(LocalLoginFragment::class.java) != null }
        // Both the device token and the login token are left as empty strings.
        assertEquals("", MMKV.defaultMMKV().decodeString("device_token"))
        assertEquals("", MMKV.defaultMMKV().decodeString("login_token"))
        // The login page alone: Back (twice, past the exit tip) leaves the app, no old screen shows.
        idle()
        // After the log-out only LocalLoginFragment sits in the content container.
        assertEquals(listOf(LocalLoginFragment::class.java), activity.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass })
        // The first Back shows the exit tip and the second finishes the activity.
        repeat(2) { activity.onBackPressed(); idle() }
        assertTrue(activity.isFinishing)
    }

    /**
     * The login page's Cloud login as the device's owner Ann (by email, the login's English form), then Connect
     * on her device list; the main screen that opens in place of [old].
     */
    private fun signInAndConnect(activity: MainActivity, old: androidx.fragment.app.Fragment): MainFragment {
        // Switches from the local login to the cloud login page.
        activity.findFragment(LocalLoginFragment::class.java)!!.requireView().findViewById<View>(R.id.ll_login_cloud).performClick()
        idle()
        val login = activity.findFragment(LoginFragment::class.java)!!.binding!!
        // Ann is created here and made a cloud user and the host of the device, so her device list
        // holds this device after she signs in.
        val ann = device.server.addAccount("ann@example.com", "secret123")
        device.device.cloudUsers[ann.userId] = 1L
        device.device.hostUserId = ann.userId
        login.etNumber.setText("ann@example.com")
        login.pwdInput.setText("secret123")
        // The policy box is ticked before the login button is pressed.
        login.sidePanel.performClick() // the policy box
        login.actionButton.performClick()
        // The sign-in and device list load asynchronously, so the test polls until the list has a
        // row.
        waitFor("the account's devices") { activity.findFragment(BindListFragment::class.java)?.binding?.rv?.models?.isNotEmpty() == true }
        val list = activity.findFragment(BindListFragment::class.java)!!.binding!!.rv
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rl_connect).performClick()
        // Requires a MainFragment other than [old] and already resumed, so a leftover screen
        // cannot satisfy the wait.
        waitFor("a new main screen") { activity.findFragment(MainFragment::class.java).let { it != null && it != old && it.isResumed } }
        return activity.findFragment(MainFragment::class.java)!!
    }

    @Test
    fun aConnectFromTheDeviceListAfterALogOutLeavesNoOldMainScreen() {
        val (activity, me) = meTab()
        val old = me.parentFragment!!
        me.binding.civUser.performClick()
        idle()
        activity.findFragment(AccountFragment::class.java)!!.binding.btnLogout.performClick()
        idle()
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()
        // Waits for the login page's view, since its cloud login button is clicked next.
        waitFor("the login screen") { activity.findFragment(LocalLoginFragment::class.java)?.view != null }
        signInAndConnect(activity, old)

        // The new connect screen and its main screen alone, as at the app's start: no old main screen or login page for Back to reach.
        assertEquals(listOf(app.device3.ConnectFragment::class.java, MainFragment::class.java),
            activity.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass })
        // The pre-logout main screen has been removed, not just hidden.
        assertTrue(!old.isAdded)
        // DialogX keeps its running dialogs across tests: close what this one opened.
        BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().forEach { it.dismiss() }
        com.kongzue.dialogx.dialogs.WaitDialog.dismiss()
        idle()
    }

    /** The account screen's avatar row, then its choice [choice] (camera or gallery): the account screen. */
    private fun avatarChoice(choice: Int): AccountFragment {
        val (activity, me) = meTab()
        me.binding.civUser.performClick()
        idle()
        val account = activity.findFragment(AccountFragment::class.java)!!
        account.binding.rlAvatar.performClick()
        idle()
        (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<View>(choice).performClick()
        idle()
        return account
    }

    @Test
    fun theAccountScreensAvatarRowAsksForThePictureToUse() {
        val account = avatarChoice(R.id.tv_galley)
        // Choosing the gallery adds a fragment tagged AccountMediaPermission to the account
        // screen's child fragment manager.
        assertNotNull(account.childFragmentManager.findFragmentByTag("AccountMediaPermission"))
    }

    @Test
    fun theAvatarsCameraAsksForTheCameraToTakeAPhoto() {
        val ask = avatarChoice(R.id.tv_camera).childFragmentManager.findFragmentByTag("AccountCameraPermission") as app.permission.ui.RationaleDialogFragment
        // The description text is also the assertion message, so a failure shows what the
        // rationale said.
        assertTrue(ask.binding!!.descriptionText.text.toString(), ask.binding!!.descriptionText.text.contains("take photos"))
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the confirm shows the photo
    fun theAvatarsCameraOnceAllowedTakesThePhotoThatBecomesTheAccountsPicture() {
        // The camera permission is granted beforehand, and the test then expects the camera intent
        // itself to start.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        // The profile that the cloud login saved
        ViewModelProvider(App.instance)[FileViewModel::class.java].profile = ProfileResult(phone = device.account.phone, userId = device.account.userId)
        val account = avatarChoice(R.id.tv_camera)
        val activity = account.requireActivity()
        waitFor("the camera") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The capture intent carries an output Uri; the test writes an 8 by 8 PNG under
        // externalCacheDir with the same last path segment, then answers RESULT_OK.
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera writes its photo where the app asked, then answers OK.
        val photo = camera.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        val taken = File(activity.externalCacheDir, photo.lastPathSegment!!)
        taken.outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null)
        idle()
        // Exactly one confirm dialog is expected after the photo returns; its positive button
        // starts the upload.
        val confirm = account.childFragmentManager.fragments.filterIsInstance<FragmentPickerDialog>().single()
        (confirm.dialog as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the profile picture") { state.pictures.avatars[device.account.userId] != null }
        val address = state.pictures.avatars.getValue(device.account.userId)
        // uploaded maps each stored file path to its address; the single entry whose address
        // became the avatar must hold the same bytes as the photo.
        val stored = state.pictures.uploaded.entries.single { it.value == address }.key
        assertTrue(File(stored).readBytes().contentEquals(taken.readBytes()))
        // The account's profile in its view model takes the new address too.
        waitFor("the account's new picture") { account.mainViewModel.profile?.userImage == address }
    }

    @Test
    fun theAvatarsCameraCancelledLeavesTheAccountsPictureAsItWas() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val account = avatarChoice(R.id.tv_camera)
        // The current drawable is kept so an identity check can show it was not replaced.
        val picture = account.binding.civUser.drawable
        val activity = account.requireActivity()
        waitFor("the camera") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, android.app.Activity.RESULT_CANCELED, null)
        idle()
        // A cancelled capture opens no confirm and uploads nothing.
        assertTrue(account.childFragmentManager.fragments.none { it is FragmentPickerDialog })
        assertTrue(account.binding.civUser.drawable === picture && state.pictures.uploaded.isEmpty())
    }

    @Test
    fun theAccountScreensNicknameRowOpensWithTheNicknameAndRenamesTheAccount() {
        // The profile that the cloud login saved
        ViewModelProvider(App.instance)[FileViewModel::class.java].profile = ProfileResult(phone = device.account.phone, userId = device.account.userId, nickName = "Ann")
        val (activity, me) = meTab()
        me.binding.civUser.performClick()
        // Reopens the nickname page from the account screen each time, idling around the click so
        // each fragment exists before it is looked up.
        val nicknamePage = {
            idle()
            activity.findFragment(AccountFragment::class.java)!!.binding.rlNickname.performClick()
            idle()
            activity.findFragment(NicknameEditFragment::class.java)!!
        }
        val edit = nicknamePage()
        assertEquals("Ann", edit.binding.editText.text.toString())
        edit.binding.editText.setText("Bob")
        edit.binding.okButton.performClick()
        waitFor("the account page again") { !edit.isAdded }
        // The rename reached the server's account record.
        assertEquals("Bob", device.account.nickName)
        // Opened again at once, it shows the new nickname
        assertEquals("Bob", nicknamePage().binding.editText.text.toString())
    }

    @Test
    fun theAccountScreensCloseAccountRowOpensItsPage() {
        val (activity, me) = meTab()
        me.binding.civUser.performClick()
        idle()
        activity.findFragment(AccountFragment::class.java)!!.binding.rlCancellation.performClick()
        idle()
        assertNotNull(activity.findFragment(CancellationFragment::class.java))
    }

    @Test
    fun theLanguageRowsShowTheLanguages() {
        val (activity, me) = meTab()
        me.binding.tvSettings.performClick()
        idle()
        (activity.findFragment(AppSettingFragment::class.java)!!.binding.state as View).performClick()
        idle()
        val rv = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<RecyclerView>(R.id.rv)
        val first = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name)
        // The first row shows the first entry of the app_language array.
        assertEquals(activity.resources.getStringArray(R.array.app_language)[0], first.text.toString())
    }

    @Test
    fun aLanguageChosenInTheSettingsShowsOnItsRow() {
        val (activity, me) = meTab()
        // The default locale is saved; finally restores it with the app's resource configuration
        // and removes app_language, since choosing a language changes them for the tests that
        // follow.
        val before = java.util.Locale.getDefault()
        try {
            me.binding.tvSettings.performClick()
            idle()
            (activity.findFragment(AppSettingFragment::class.java)!!.binding.state as View).performClick()
            idle()
            val rv = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<RecyclerView>(R.id.rv)
            // Position 1 is the second language.
            rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item).performClick()
            idle()
            // A few seconds later the recreated app is still on the settings page (its restored connect screen connects no more).
            val end = System.currentTimeMillis() + 3000
            // For 3 seconds of real time, the looper is advanced by 100 ms per pass with a 50 ms
            // sleep, so the recreated activity and its background work can settle.
            while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50) }
            // The recreated MainActivity is the last activity App tracks, not the one this test
            // built.
            val now = App.instance.activities.last() as MainActivity
            val pages = { now.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass } }
            assertEquals(listOf(ConnectFragment::class.java, MainFragment::class.java, AppSettingFragment::class.java), pages())
            val shown = now.findFragment(AppSettingFragment::class.java)!!
            // The settings row shows the second entry of app_language, the language just chosen.
            assertEquals(activity.resources.getStringArray(R.array.app_language)[1], (shown.binding.sessionCallback as TextView).text.toString())
            now.onBackPressed()
            idle()
            assertEquals(listOf(ConnectFragment::class.java, MainFragment::class.java), pages())
            // Its tabs are the restored ones (no second set over them), the Me tab shown.
            val tabs = now.findFragment(MainFragment::class.java)!!.childFragmentManager.fragments
            assertEquals(listOf(MeFragment::class.java), tabs.filter { !it.isHidden }.map { it.javaClass })
            // Three tab fragments exist and only MeFragment is visible.
            assertEquals(3, tabs.size)
        } finally {
            MMKV.defaultMMKV().removeValueForKey("app_language")
            java.util.Locale.setDefault(before)
            activity.application.resources.run { configuration.setLocale(before); updateConfiguration(configuration, displayMetrics) }
        }
    }

    @Test
    fun theMobileDataSwitchLetsTheBackupUseMobileData() {
        val (activity, me) = meTab()
        me.binding.tvSettings.performClick()
        idle()
        (activity.findFragment(AppSettingFragment::class.java)!!.binding.listener as View).performClick()
        idle()
        (activity.findFragment(DataSettingFragment::class.java)!!.binding.d as SwitchButton).performClick()
        idle()
        // The switch is stored under backup_mobile_data in the MMKV named by the view model's
        // cache key, read here with false as default.
        assertTrue(MMKV.mmkvWithID(me.mainViewModel.getCacheKey()).decodeBool("backup_mobile_data", false))
    }

    @Test
    fun aRefusedLoginIsRenewedWithTheRefreshTokenEachTime() {
        // The refresh token a login keeps
        MMKV.defaultMMKV().encode("refresh_token", device.server.session(device.account).getString("refreshToken"))
        val (activity, me) = meTab()
        val old = MMKV.defaultMMKV().decodeString("login_token")!!
        // After expire the server refuses this token, so the next request has to renew the login.
        device.server.expire(old)
        tapRow(me.binding.rvDevice, activity.getString(R.string.device_user_manager))
        waitFor("a new login") { MMKV.defaultMMKV().decodeString("login_token") != old }
        // The view model holds the same new token that MMKV stored.
        assertEquals(MMKV.defaultMMKV().decodeString("login_token"), me.mainViewModel.loginToken)
        // The app starts over as after a sign-in, and the fresh screen answers the next expiry too.
        val fresh = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, fresh.component!!.className)
        val (again, me2) = meTab(fresh)
        val second = MMKV.defaultMMKV().decodeString("login_token")!!
        device.server.expire(second)
        tapRow(me2.binding.rvDevice, again.getString(R.string.device_user_manager))
        waitFor("a second new login") { MMKV.defaultMMKV().decodeString("login_token") != second }
    }

    @Test
    fun aCloudSignInAfterARefusedRenewalIsRenewedAtTheNextExpiry() {
        // No refresh token kept: the renewal is refused and the login opens in its place
        val (activity, me) = meTab()
        val old = me.parentFragment!!
        // No refresh_token is stored here, so the renewal is refused.
        device.server.expire(MMKV.defaultMMKV().decodeString("login_token")!!)
        tapRow(me.binding.rvDevice, activity.getString(R.string.device_user_manager))
        waitFor("the login") { activity.findFragment(LocalLoginFragment::class.java) != null }
        // The login page alone: no screen of the lapsed session stays for Back to reach.
        idle()
        assertEquals(listOf(LocalLoginFragment::class.java), activity.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass })
        val main = signInAndConnect(activity, old)
        main.requireView().findViewById<View>(R.id.rb_me).performClick()
        idle()
        val me2 = main.findChildFragment(MeFragment::class.java)!!
        // After the cloud sign-in, the new login token is renewed on its next expiry as well.
        val signedIn = MMKV.defaultMMKV().decodeString("login_token")!!
        device.server.expire(signedIn)
        tapRow(me2.binding.rvDevice, activity.getString(R.string.device_user_manager))
        waitFor("a new login") { MMKV.defaultMMKV().decodeString("login_token") != signedIn }
    }
}
