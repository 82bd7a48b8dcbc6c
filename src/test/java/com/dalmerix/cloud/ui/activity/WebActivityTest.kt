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
        client.onPageFinished(webView, activity.url)
        assertEquals(View.VISIBLE, activity.binding.layout.visibility)
        client.onPageCommitVisible(webView, activity.url)
        client.onPageFinished(webView, activity.url)
        assertEquals(View.VISIBLE, webView.visibility)
        assertEquals(View.GONE, activity.binding.layout.visibility)
    }
}
