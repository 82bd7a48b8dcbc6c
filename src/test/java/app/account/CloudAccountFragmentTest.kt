package app.account

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import app.global.AppGlobals
import app.net.http.ServerConfig
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ProfileResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import standin.addAccountRoutes
import java.nio.file.Files

/** The cloud account page: it shows the profile, and its nickname row renames the account. */
@RunWith(RobolectricTestRunner::class)
class CloudAccountFragmentTest {
    private val server = StandInServer(Files.createTempDirectory("standin").toFile())
    private val account = server.addAccount("13812345678", "secret1", "Old name")
    private lateinit var activity: BaseSupportActivity

    @Before
    fun signIn() {
        server.addAccountRoutes()
        server.start()
        ServerConfig.baseUrl = server.baseUrl
        AppGlobals.baseUrl = server.baseUrl
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val model = ViewModelProvider(activity)[FileViewModel::class.java]
        model.accessToken = server.session(account).getString("accessToken")
        model.profile = ProfileResult(nickName = account.nickName, phone = account.phone)
        activity.addFragment(CloudAccountFragment())
        idle()
    }

    @After
    fun stopServer() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun top(): View = activity.supportFragmentManager.fragments.last().requireView()

    private fun waitFor(check: () -> Boolean) {
        repeat(200) {
            idle()
            if (check()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun renamingFromTheNicknameRowSavesTheNameAndShowsIt() {
        assertEquals("Old name", top().findViewById<TextView>(R.id.tv_nickname).text.toString())
        top().findViewById<View>(R.id.rl_nickname).performClick()
        idle()

        val edit = top().findViewById<EditText>(R.id.et)
        assertEquals("Old name", edit.text.toString())
        edit.setText("New name")
        top().findViewById<View>(R.id.btn_ok).performClick()
        waitFor { account.nickName == "New name" && activity.supportFragmentManager.fragments.last() is CloudAccountFragment }

        assertEquals("New name", account.nickName)
        assertEquals("New name", top().findViewById<TextView>(R.id.tv_nickname).text.toString())
    }

    @Test
    fun aNicknameWithASlashIsRefusedBeforeSending() {
        top().findViewById<View>(R.id.rl_nickname).performClick()
        idle()
        top().findViewById<EditText>(R.id.et).setText("a/b")
        top().findViewById<View>(R.id.btn_ok).performClick()
        idle()

        assertEquals(activity.getString(R.string.me_modify_nickname_format), ShadowToast.getTextOfLatestToast())
        assertEquals("Old name", account.nickName)
        assertTrue(activity.supportFragmentManager.fragments.last() is NicknameEditFragment)
    }
}
