/*
 * Drives CloudAccountFragment under Robolectric against a TestDevice whose server answers the
 * account routes and records pictures. Each test taps a profile row, plays the screens and
 * activity results that follow, and polls with waitFor until the server's account or recorder
 * shows the change. Activity results are fed in with Robolectric's receiveResult in the same order
 * as the app's flow: gallery first, then crop. The password test also adds the login routes and
 * checks that the old session ends with only the cloud login left.
 */
package app.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dalmerix.cloud.R
import androidx.core.os.bundleOf
import app.support.BaseSupportActivity
import com.dalmerix.cloud.ui.activity.CropActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.addAccountRoutes
import standin.addLoginRoutes
import app.login.SmsCodeFragment
import com.dalmerix.cloud.bean.ProfileResult
import com.maning.pswedittextlibrary.MNPasswordEditText
import testutil.TestDevice
import testutil.waitFor
import java.io.File

/** The profile page: the nickname row renames the account; the gallery's picture, cropped, becomes the account's picture. */
@RunWith(RobolectricTestRunner::class)
class CloudAccountFragmentTest {
    private val device = TestDevice()
    /**
     * pictures records uploaded files and each user's avatar address, for the picture test to
     * read.
     */
    private val pictures = device.server.addAccountRoutes().pictures

    @After
    fun stop() = device.stop()

    private fun open(): Pair<BaseSupportActivity, CloudAccountFragment> {
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val fragment = CloudAccountFragment()
        activity.start(fragment)
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    @Test
    fun theNicknameRowRenamesTheAccount() {
        val (activity, fragment) = open()
        fragment.requireView().findViewById<View>(R.id.rl_nickname).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The nickname editor is opened on the activity itself, and exactly one must be present.
        val edit = activity.supportFragmentManager.fragments.filterIsInstance<NicknameEditFragment>().single()
        edit.requireView().findViewById<EditText>(R.id.et).setText("Mia")
        edit.requireView().findViewById<View>(R.id.btn_ok).performClick()

        waitFor("the new nickname") { fragment.requireView().findViewById<TextView>(R.id.tv_nickname).text.toString() == "Mia" }
        assertEquals("Mia", device.account.nickName)
        // After saving, the editor is removed, and the server's account carries the new name.
        assertFalse(edit.isAdded)
    }

    @Test
    fun aCroppedGalleryPictureBecomesTheProfilePicture() {
        val (activity, fragment) = open()

        // The media permission granted: the gallery opens.
        fragment.childFragmentManager.setFragmentResult("media", bundleOf("result" to true))
        // Idling runs the permission result, so the gallery intent is started before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val gallery = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)

        // The picked picture goes to the crop screen, whose result is the cropped file.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        shadowOf(Looper.getMainLooper()).idle()
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CropActivity::class.java.name, crop.component!!.className)
        // The crop screen receives the picked picture's URI under "IMAGE_URI".
        assertEquals("content://media/1", crop.getStringExtra("IMAGE_URI"))
        // A temporary file with four known bytes stands as the crop result. It is handed back by
        // its path under "crop".
        val cropped = File.createTempFile("crop", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("crop", cropped.path))

        // Waits until the server has recorded an avatar address for this account's user.
        waitFor("the profile picture") { pictures.avatars[device.account.userId] != null }
        val address = pictures.avatars[device.account.userId]!!
        // uploaded maps each stored file path to its address. The single entry whose address is
        // the avatar's gives the stored file.
        val stored = pictures.uploaded.entries.single { it.value == address }.key
        // Matching bytes show that the cropped file itself was uploaded.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), File(stored).readBytes())
    }

    @Test
    fun thePasswordRowChangesTheAccountsPasswordWithTheCodeSentToItThenTheCloudLoginOpensAlone() {
        // The login routes send the SMS code and record it under the phone number.
        device.server.addLoginRoutes()
        val (activity, fragment) = open()
        // The profile the cloud login keeps
        fragment.mainViewModel.profile = ProfileResult(phone = device.account.phone)
        fragment.requireView().findViewById<View>(R.id.rl_password).performClick()
        // The code is sent to the phone set in the profile just above.
        waitFor("the code sent to the account's phone") { device.server.sentCodes[device.account.phone] != null }
        // The code field is read from the SmsCodeFragment binding. Filling it moves on to the new
        // password screen without pressing any button.
        val code = activity.findFragment(SmsCodeFragment::class.java)!!.binding!!.input as MNPasswordEditText
        code.setText(device.server.sentCodes.getValue(device.account.phone))
        waitFor("the new password screen") { activity.findFragment(ModifyPwdFragment::class.java) != null }
        val set = activity.findFragment(ModifyPwdFragment::class.java)!!.requireView()
        set.findViewById<EditText>(R.id.et_pwd).setText("newpass99")
        // Both fields get the same password, as the screen expects.
        set.findViewById<EditText>(R.id.et_confirm).setText("newpass99")
        set.findViewById<View>(R.id.btn_ok).performClick()
        waitFor("the new password") { device.account.password == "newpass99" }
        // The session ends: the cloud login opens alone (Back reaches no screen of the old one), its tokens dropped.
        waitFor("the cloud login alone") {
            // Idling inside the poll lets the posted fragment transactions run between checks.
            shadowOf(Looper.getMainLooper()).idle()
            // Only fragments in the content container count, and the list must be exactly
            // LoginFragment.
            activity.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass } == listOf(app.login.LoginFragment::class.java)
        }
        // The refresh token is emptied to "" when the session ends.
        assertEquals("", com.tencent.mmkv.MMKV.defaultMMKV().decodeString("refresh_token"))
    }
}
