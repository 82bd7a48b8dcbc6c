/*
 * Dispatches one single-argument callback by an integer kind, casting the captured target to the
 * type that kind expects. Only kinds 3, 5 and 6 read p1; query kinds return a Boolean or String,
 * and action kinds return Unit.
 */
package app.web

import android.webkit.WebView
import com.dalmerix.cloud.bean.AlbumPageResult
import com.dalmerix.cloud.bean.AlbumTagPageResult
import com.dalmerix.cloud.bean.SearchPageResult
import com.dalmerix.cloud.ui.activity.WebActivity
import org.json.JSONObject
import app.device3.DeviceUpdateFragment
import app.device3.SystemResetFragment
import app.device3.LoginGuideFragment
import app.filebrowser.FolderPickerFragment
import app.filebrowser.DocumentPickerFragment
import app.widget.LoadingDialog
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.setJsonBody as putJson
import app.sign.SignatureUtil

/**
 * 按 kind 分派的单参数回调，target 为各分支捕获的对象。
 */
class ActionLambda(val kind: Int, val target: Any?) :
    Function1<Any?, Any?> {

    /**
     * The kinds the app constructs; the uncalled ones (8, 12, 13) and the library's semaphore
     * waiter stand in ActionLambdaUncalled.kt.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kind 0 reloads the page. An empty lastUrl falls back to the activity's url, so a fresh
        // activity still loads its starting address.
        0 -> {
            val activity = target as WebActivity
            // 优先重新加载最近的地址，否则加载初始地址
            var url = activity.lastUrl
            if (url.length == 0) {
                url = activity.url
            }
            (activity.binding.e as WebView).loadUrl(url)
            Unit
        }
        1 -> (target as AlbumPageResult).hasNext
        2 -> (target as AlbumTagPageResult).hasNext
        // When p1 is the captured collection itself, it prints a placeholder instead of recursing
        // into the collection. A null p1 becomes "null".
        3 -> if (p1 === target as AbstractCollection<*>) "(this Collection)" else p1.toString()
        4 -> {
            (target as LoadingDialog).show()
            Unit
        }
        5 -> {
            val fragment = target as DeviceUpdateFragment
            val request = p1 as RequestBuilder
            val kid = fragment.appViewModel().kid
            request.putJson("kid" to kid)
            Unit
        }
        6 -> {
            val fragment = target as SystemResetFragment
            val request = p1 as RequestBuilder
            RequestHelper.addParam(request, "appId", "YOUR_APP_ID")
            // The timestamp is in seconds: 1_234_567 ms becomes 1_234. The same value is sent as
            // the parameter and fed into the signature below.
            val timestamp = System.currentTimeMillis() / 1000
            request.paramLong(timestamp, "timestamp")
            val json = JSONObject()
            val device = fragment.appViewModel().device
            // With no device the value is null, and JSONObject.put removes the key for a null
            // value, so the body becomes {}.
            json.put("deviceId", device?.deviceId)
            request.setJsonBody(json)
            val body = json.toString()
            // The signature covers the exact body string already set on the request, so the JSON
            // must not change after this point.
            val sign = SignatureUtil.getSsigV2(timestamp, body)
            request.addHeader("X-API-SIGN", sign)
            Unit
        }
        7 -> {
            (target as LoginGuideFragment).hostActivity.onBackPressed()
            Unit
        }
        9 -> {
            (target as FolderPickerFragment).hostActivity.onBackPressed()
            Unit
        }
        10 -> {
            (target as DocumentPickerFragment).hostActivity.onBackPressed()
            Unit
        }
        11 -> (target as SearchPageResult).count == 1000
        else -> throw IllegalArgumentException("ActionLambda kind $kind")
    }
}
