package com.dalmerix.cloud.ui.activity

import android.content.Intent
import android.view.View
import com.dalmerix.cloud.bean.AppModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.widget.TextView
import app.web.JsBridge
import com.dalmerix.cloud.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import standin.CenterApp
import standin.addHomeRoutes
import testutil.TestDevice
import testutil.waitFor

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun loadsTheGivenUrlAndShowsTheTitle() {
        val intent = Intent(context, WebActivity::class.java)
            .putExtra("url", "http://127.0.0.1:8080/help.html")
            .putExtra("title", "Help")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("http://127.0.0.1:8080/help.html", shadowOf(activity.binding.webView).lastLoadedUrl)
        assertEquals("Help", activity.binding.titleBar.tvTitle.text.toString())
    }

    @Test
    fun webAppIsShownOnceItsPageCommittedAndFinished() {
        val intent = Intent(context, WebAppActivity::class.java)
            .putExtra("url", "http://127.0.0.1:8096/index.html")
            .putExtra("app", AppModel(name = "Jellyfin", appid = "jf"))
        val activity = Robolectric.buildActivity(WebAppActivity::class.java, intent).setup().get()
        val webView = activity.binding.webView
        assertEquals("http://127.0.0.1:8096/index.html", shadowOf(webView).lastLoadedUrl)
        assertEquals("Jellyfin", activity.binding.titleBar.tvTitle.text.toString())

        val client = shadowOf(webView).webViewClient
        // A finish that comes before any commit leaves the loading layout up.
        client.onPageFinished(webView, activity.url)
        assertEquals(View.VISIBLE, activity.binding.layout.visibility)
        // Only after onPageCommitVisible does the next onPageFinished show the page and hide the
        // loading layout.
        client.onPageCommitVisible(webView, activity.url)
        client.onPageFinished(webView, activity.url)
        assertEquals(View.VISIBLE, webView.visibility)
        assertEquals(View.GONE, activity.binding.layout.visibility)
    }

    @Test
    fun theWebAppMenusCloseStopsTheAppOnTheDeviceAndLeaves() {
        val dev = TestDevice()
        // The app starts at status 1, and the close must bring it to 0.
        val app = CenterApp("alist", "AList", status = 1)
        // The app is added under the device id dev1 in the home routes' app list.
        dev.server.addHomeRoutes().appsOf("dev1").add(app)
        // The app center is the device's own API on the tunnel's local end.
        dev.connect()
        try {
            val intent = Intent(context, WebAppActivity::class.java)
                .putExtra("url", "http://127.0.0.1:5244/home")
                .putExtra("app", AppModel(name = "AList", appid = "alist"))
            val activity = Robolectric.buildActivity(WebAppActivity::class.java, intent).setup().get()
            // The title bar's right icon opens the menu as a DialogX CustomDialog, and the newest
            // running dialog is taken as that menu.
            activity.binding.titleBar.ivRight.performClick()
            val menu = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
            menu.findViewById<View>(R.id.tv_close).performClick()
            waitFor("the screen to close") { activity.isFinishing }
            assertEquals(0, app.status)
        } finally {
            dev.stop()
        }
    }

    @Test
    fun thePagesCommandsReachTheScreenAndAMissingCommandIsRefused() {
        val intent = Intent(context, WebActivity::class.java).putExtra("url", "http://127.0.0.1:8080/docker")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // The bridge that the activity registered with the WebView under the name android.
        val bridge = shadowOf(activity.binding.webView).getJavascriptInterface("android") as JsBridge

        // Command 1 with show false hides the title bar once the main looper runs the posted work.
        bridge.request("""{"cmd": 1, "param": {"show": false}}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.binding.titleBar.root.visibility)

        // A request without cmd changes nothing on screen and only shows the parameter error
        // toast.
        bridge.request("""{"param": {"show": true}}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.binding.titleBar.root.visibility)
        assertEquals("参数错误", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message).text.toString())
    }
}
