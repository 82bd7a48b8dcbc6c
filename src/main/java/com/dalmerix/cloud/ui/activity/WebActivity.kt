package com.dalmerix.cloud.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.binding.ActivityWebBinding
import app.support.BaseSupportActivity

/**
 * Web page screen. Extras: "url" (loaded at start), "title" (shown in the title bar),
 * "fullscreen" (no title bar), "darkMode" (dark background), "useWebsocket".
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
                lastUrl = url
                view.loadUrl(url)
                return true
            }
        }
        webView.loadUrl(url)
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
