package com.dalmerix.cloud.ui.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.binding.ActivityWebAppBinding
import app.files.FileViewModel
import app.mime.setOnClickAction
import app.support.BaseSupportActivity
import app.web.WebAppClickListener
import app.web.WebAppViewClient
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppModel

/**
 * A web app of the device, opened at extra "url"; extra "app" is its AppModel, whose name is the
 * title. The page stays hidden behind the loading layout until it has committed and finished.
 * The title bar's back closes the screen, its menu icon opens the reload / close-app sheet; a tap on
 * the loading layout's error text loads the page again.
 */
class WebAppActivity : BaseSupportActivity() {

    lateinit var binding: ActivityWebAppBinding

    var url = ""
    var app: AppModel? = null
    val appModel get() = app

    /** The screens' shared session (its device token goes with the app's requests). */
    val viewModel: FileViewModel get() = ViewModelProvider(App.instance)[FileViewModel::class.java]

    /** The page last navigated to; empty until the first navigation. */
    var currentUrl = ""
    var pageCommitted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebAppBinding.inflate(layoutInflater)
        setContentView(binding.root)
        url = intent.getStringExtra("url") ?: ""
        @Suppress("DEPRECATION")
        app = intent.getParcelableExtra("app")

        binding.titleBar.tvTitle.text = app?.name ?: ""
        binding.titleBar.ivBack.setOnClickAction(WebAppClickListener(this, 0))
        binding.titleBar.ivRight.visibility = View.VISIBLE
        binding.titleBar.ivRight.setOnClickAction(WebAppClickListener(this, 1))
        binding.loadingText.setOnClickAction(WebAppClickListener(this, 2))
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = WebAppViewClient(this)
        binding.webView.loadUrl(url)
    }

    /** Hides the page and shows the error text in the loading layout. */
    fun showLoadError() {
        binding.webView.visibility = View.INVISIBLE
        binding.layout.visibility = View.VISIBLE
        binding.loadingText.setText(R.string.start_web_load_error)
    }

    override fun handleBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            finish()
        }
    }
}
