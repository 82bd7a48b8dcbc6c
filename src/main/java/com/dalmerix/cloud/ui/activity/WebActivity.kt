package com.dalmerix.cloud.ui.activity

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import app.binding.ActivityWebBinding
import app.files.FileViewModel
import app.files2.deviceCall
import app.support.BaseSupportActivity
import app.web.ActionLambda
import app.web.DeviceTypeCatchHandler
import app.web.JsBridge
import app.web.LoadingVisibilityJob
import app.web.OpenUrlCoroutine
import app.web.SocketListener
import app.websocket.WebSocketClient
import com.dalmerix.cloud.App
import com.drake.net.scope.AndroidScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Web page screen. Extras: "url" (loaded at start), "title" (shown in the title bar),
 * "fullscreen" (no title bar), "darkMode" (dark background), "useWebsocket" (the device websocket's
 * messages go to the page). The page talks to the app through JsBridge ("android" in its scripts).
 */
class WebActivity : BaseSupportActivity() {

    lateinit var binding: ActivityWebBinding

    var url = ""
    var title = ""
    var fullscreen = false
    var darkMode = false
    var useWebsocket = false

    /** The page last navigated to inside the WebView; empty until the first navigation. */
    var lastUrl = ""

    private val socketListener = SocketListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        url = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title") ?: ""
        fullscreen = intent.getBooleanExtra("fullscreen", false)
        darkMode = intent.getBooleanExtra("darkMode", false)
        useWebsocket = intent.getBooleanExtra("useWebsocket", false)

        binding.titleBar.tvTitle.text = title
        binding.titleBar.ivBack.setOnClickListener { onBackPressed() }
        if (fullscreen) {
            binding.titleBar.root.visibility = View.GONE
        }
        val webView = binding.webView
        if (darkMode) {
            webView.setBackgroundColor(Color.BLACK)
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (Uri.parse(url).host != Uri.parse(this@WebActivity.url).host) {
                    OpenUrlCoroutine.openInBrowser(this@WebActivity, url)
                    return true
                }
                lastUrl = url
                view.loadUrl(url)
                return true
            }
        }
        webView.addJavascriptInterface(JsBridge(this), "android")
        if (useWebsocket) {
            WebSocketClient.listeners.add(socketListener)
            WebSocketClient.connect()
        }
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        WebSocketClient.listeners.remove(socketListener)
        super.onDestroy()
    }

    /** The screens' shared session: its device decides the answer DeviceTypeCatchHandler gives. */
    fun deviceViewModel(): FileViewModel = ViewModelProvider(App.instance)[FileViewModel::class.java]

    /** Answers the page: calls its function [callback] with [code]. */
    fun sendResponse(code: Int, callback: String) {
        binding.webView.evaluateJavascript("$callback($code)", null)
    }

    /** Hands a device websocket message to the page (its onSocketMessage function). */
    fun postSocketMessage(message: String) {
        binding.webView.evaluateJavascript("onSocketMessage($message)", null)
    }

    companion object {
        /**
         * The page's commands (JsBridge, on the WebView's thread; run here on the main thread). The page's
         * command table is in no file, so the numbers are chosen, one for each job the screen's helpers do:
         * 1 title bar shown or hidden (param show), 2 url opened in the browser (param url), 3 a bind token
         * handed to the app, then the screen closes (param token), 4 the page reloaded, 5 a device API call
         * (param url, body; the page's function callback gets 0, or on a failure the code
         * DeviceTypeCatchHandler picks from param type / arg). Other numbers are ignored.
         */
        fun handleCommand(activity: WebActivity, cmd: Int, param: JSONObject?) = activity.runOnUiThread {
            when (cmd) {
                1 -> LoadingVisibilityJob(param?.optBoolean("show") ?: true, activity).execute()
                2 -> OpenUrlCoroutine.openInBrowser(activity, param?.optString("url").orEmpty())
                3 -> OpenUrlCoroutine.finishAndPost(activity, param?.optString("token"))
                4 -> ActionLambda(0, activity).invoke(null)
                5 -> {
                    val request = param ?: JSONObject()
                    val callback = request.optString("callback")
                    AndroidScope(activity).launch {
                        withContext(Dispatchers.IO) {
                            deviceCall<Unit>(request.optString("url")) { it.setJsonBody(request.optJSONObject("body") ?: JSONObject()) }
                        }
                        activity.sendResponse(0, callback)
                    }.catch(DeviceTypeCatchHandler(request.optInt("type"), request.optInt("arg"), activity, callback))
                }
            }
        }
    }

    /** Back steps through the page history first, then leaves the screen. */
    override fun handleBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            finish()
        }
    }
}
