/*
 * Connects the Net library's error and loading hooks to this app. It shows a progress dialog while
 * loading and passes view-bound errors to ViewFinder.handle. onError turns any throwable into a
 * localized message, reports the error through SpanUtils, and toasts the message on the main
 * thread.
 */
package app.neterror

import android.app.Dialog
import android.app.ProgressDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.log.LogHelper
import app.global.AppGlobals
import app.security.SpanUtils
import app.security.ViewFinder
import com.drake.net.exception.ConvertException
import com.drake.net.exception.DownloadFileException
import com.drake.net.exception.HttpFailureException
import com.drake.net.exception.NetConnectException
import com.drake.net.exception.NetException
import com.drake.net.exception.NetSocketTimeoutException
import com.drake.net.exception.NoCacheException
import com.drake.net.exception.RequestParamsException
import com.drake.net.exception.ResponseException
import com.drake.net.exception.ServerResponseException
import com.drake.net.exception.URLParseException
import com.dalmerix.cloud.R
import java.net.UnknownHostException
import app.util2.runOnMainThread
import app.util2.CommonUtils

class NetErrorHandler : StateListener, NetErrorListener {
    /**
     * 定义自定义加载中框
     */
    override fun createDialog(activity: FragmentActivity): Dialog? {
        // The loading dialog is a plain ProgressDialog showing net_dialog_msg.
        return ProgressDialog(activity).apply {
            setMessage(activity.getString(R.string.net_dialog_msg))
        }
    }

    override fun handleError(throwable: Throwable, view: View) {
        ViewFinder.handle(this, throwable, view)
    }

    override fun onError(error: Throwable) {
        // The first matching branch wins, so the specific network types come before the broad
        // NetException, and everything else gets net_other_error. Only the ResponseException
        // branch can yield null, because it uses the exception's own message.
        val message = when(error) {
            is UnknownHostException -> AppGlobals.getAppContext().getString(R.string.net_host_error)
            is URLParseException -> AppGlobals.getAppContext().getString(R.string.net_url_error)
            is NetConnectException -> AppGlobals.getAppContext().getString(R.string.net_connect_error)
            is NetSocketTimeoutException -> AppGlobals.getAppContext().getString(R.string.net_connect_timeout_error, error.message)
            is DownloadFileException -> AppGlobals.getAppContext().getString(R.string.net_download_error)
            is ConvertException -> AppGlobals.getAppContext().getString(R.string.net_parse_error)
            is RequestParamsException -> AppGlobals.getAppContext().getString(R.string.net_request_error)
            is ServerResponseException -> AppGlobals.getAppContext().getString(R.string.net_server_error)
            is NullPointerException -> AppGlobals.getAppContext().getString(R.string.net_null_error)
            is NoCacheException -> AppGlobals.getAppContext().getString(R.string.net_no_cache_error)
            is ResponseException -> error.message
            is HttpFailureException -> AppGlobals.getAppContext().getString(R.string.request_failure)
            is NetException -> AppGlobals.getAppContext().getString(R.string.net_error)

            else -> AppGlobals.getAppContext().getString(R.string.net_other_error)
        }
        // Every error is reported, including ones whose message turns out null.
        SpanUtils.report(error)
        // A null message, possible only from a ResponseException, skips the toast.
        message ?: return
        // onError can run off the main thread, so the toast is posted to it.
        runOnMainThread { LogHelper.showToast(message) }
    }

    companion object {
        /**
         * The two instances are separate objects. The class holds no state, so they behave
         * identically.
         */
        val defaultInstance = NetErrorHandler()
        val secondaryInstance = NetErrorHandler()
    }
}
