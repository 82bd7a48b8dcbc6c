package app.account

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** The settings screen's language row: the picked language is stored and the app switches to it. */
@RunWith(RobolectricTestRunner::class)
class AppSettingFragmentTest {
    private val before = Locale.getDefault()

    @After
    fun restoreLocale() {
        Locale.setDefault(before)
        MMKV.defaultMMKV().removeValueForKey("app_language")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun choosingALanguageStoresItsTagAndSwitchesTheLocale() {
        MMKV.defaultMMKV().encode("app_language", "en")
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        activity.addFragment(AppSettingFragment())
        idle()
        val screen = activity.supportFragmentManager.fragments.last().requireView()
        val names = activity.resources.getStringArray(R.array.app_language)
        assertEquals(names[0], screen.findViewById<TextView>(R.id.tv_language).text.toString())

        screen.findViewById<View>(R.id.rl_language).performClick()
        idle()
        val list = activity.window.decorView.findViewById<RecyclerView>(R.id.rv)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()

        assertEquals("zh-CN", MMKV.defaultMMKV().decodeString("app_language"))
        assertEquals("zh", Locale.getDefault().language)
    }
}
