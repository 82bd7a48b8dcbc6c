/*
 * Drives the WebAppActivity's web view. Every link opens inside the view and is recorded as
 * currentUrl, which the reload actions reuse. The web view is shown, and binding.layout hidden,
 * only once some page has committed visible content. Main-frame errors other than connection
 * failures, and every SSL error, go to showLoadError. For an app named qBittorrent, the viewport
 * is rescaled on every resource load and the view zooms out when a page finishes.
 */
package app.web

import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.dalmerix.cloud.ui.activity.WebAppActivity
import app.log.LogHelper.Companion.logDebug

class WebAppViewClient(private val activity: WebAppActivity): WebViewClient(){


    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view,url)
        if (activity.appModel?.name == "qBittorrent" && view != null) {
            // initial-scale is clientWidth divided by 1024, so a 512 px wide document gets 0.5,
            // reapplied for each loaded resource.
            view.evaluateJavascript(
                "document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=720px，initial-scale=' + (document.documentElement.clientWidth /1024));",
                null
            )
        }
    }
    override fun onPageCommitVisible(view: WebView, url: String?) {
        super.onPageCommitVisible(view, url)
         // Nothing here resets this flag, so after the first committed page each later
         // onPageFinished shows the web view.
         activity.pageCommitted = true

    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
          if (activity.pageCommitted) {
              (activity.binding.titleText as WebView).visibility = View.VISIBLE
              (activity.binding.layout as LinearLayout).visibility = View.GONE
          }
        if (activity.appModel?.name=="qBittorrent") {
              (activity.binding.titleText as WebView).zoomOut()
          }
      }

      override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
          super.onReceivedError(view, request, error)
          logDebug("eeee onReceivedError:${error.errorCode},msg:${error.description}")
          // Connection failures and errors for subresources do not replace the page with the error
          // view.
          if (error.errorCode != WebViewClient.ERROR_CONNECT && request.isForMainFrame) {
               activity.showLoadError()
          }
      }

      override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
          // WebViewClient's default handling cancels the load, so the page does not proceed past
          // the SSL error.
          super.onReceivedSslError(view, handler, error)
          logDebug("eeee onReceivedSslError")

              activity.showLoadError()
      }

      override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
          println("www shouldOverrideUrlLoading:$url")
           activity.currentUrl = url
          view.loadUrl(url)
          // Returning true after loading the URL here keeps navigation inside this WebView.
          return true
      }
}
