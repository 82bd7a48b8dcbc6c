/*
 * Entry point the page calls with a JSON string, which is forwarded to handleCommand as the
 * integer cmd and an optional param object.
 */
package app.web

import android.webkit.JavascriptInterface
import app.log.LogHelper
import com.dalmerix.cloud.ui.activity.WebActivity
import org.json.JSONException
import org.json.JSONObject

/** WebView JS 桥接 */
class JsBridge(val activity: WebActivity) {
    @JavascriptInterface
    fun request(request: String) {
        println("www request:$request")
        try {
            val json = JSONObject(request)
            if (!json.has("cmd")) {
                LogHelper.showToast("参数错误")
                return
            }
            // A param that is not an object, or a cmd that is not an integer, throws JSONException
            // and ends in the same toast as a missing cmd.
            val paramObj = if (json.has("param")) json.getJSONObject("param") else null
            WebActivity.handleCommand(activity, json.getInt("cmd"), paramObj)
        } catch (e: JSONException) {
            e.printStackTrace()
            LogHelper.showToast("参数错误")
        }
    }
}
