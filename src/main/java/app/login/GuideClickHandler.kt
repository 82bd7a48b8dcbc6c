/*
 * Turns one class into several wake-up screen actions, chosen by an integer fixed at construction.
 * Types 0 to 2 act on the owning fragment: they report a result, attach a follow-up fragment, or
 * open a help page in WebActivity. Type 3 and above treat the argument as a RequestBuilder and
 * fill in its headers, query parameters and JSON body. For those types callers must pass a
 * RequestBuilder, or the cast throws ClassCastException.
 */
package app.login

import app.login.AgentEndpointCoroutine as FirmwareBlock
import app.log.LogHelper.Companion.attachRefreshFragment
import android.content.Intent
import app.fade.RequestBuilder
import app.log.LogHelper
import app.mime.setJsonBody
import app.sign.SignatureUtil
import app.fade.addLongParam
import app.fade.setClientConfig
import app.device3.AlbumFilterFragment as DetectCoroutine
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import org.json.JSONObject
import ui.isMmkvValueEqual
/**
 * Handles the wake-up screen's clicks and fills in the wake-up requests; [type] selects the action.
 */
class GuideClickHandler(val owner: WakeUpFragment, val type: Int) : Function1<Any?, Unit> {


    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                owner.onWakeupResult(true)
            }

            1 -> {
                owner.attachRefreshFragment(null, FirmwareBlock(owner, null, 0))
            }

            2 -> {
                val context = owner.requireAppContext()
                val intent = Intent(context, WebActivity::class.java)

                // When isMmkvValueEqual returns true the first help address is used, otherwise the
                // second. Intent extras are read by key, so the names 'url' and 'title' below must
                // match the keys the receiving activity reads.
                val url = if (isMmkvValueEqual("app_language", "en", "zh-CN")
                ) {
                    "https://help.example/archives/she-bei-huan-xing-chao-shi-wen-ti-pai-cha-dai-ding"
                } else {
                    "https://docs.example/en/troubleshooting/wake_on_lan"
                }
                intent.putExtra("url", url)
                intent.putExtra("title", owner.getString(R.string.me_help_center))
                owner.startActivity(intent)
            }
            3->{
                (p1 as RequestBuilder).apply {
                    addParam("appId","YOUR_APP_ID")
                    // Whole seconds, e.g. 12345678 ms gives 12345. The same value is sent as the
                    // timestamp parameter and fed to the signature, so both must keep using this
                    // one variable.
                    val timestamp = System.currentTimeMillis()/1000
                    addLongParam(timestamp,"timestamp")
                    val jsonObject = JSONObject()
                    // With no device the alias is null, and org.json's put removes the key for a
                    // null value, so the body becomes an empty object.
                    jsonObject.put("alias",owner.device?.alias)
                    setJsonBody(jsonObject)
                    val requestBody = jsonObject.toString()
                    // The signature covers this exact string, so anything put into jsonObject
                    // after this point would no longer match the signed text.
                    val signature = SignatureUtil.getSsigV2(timestamp,requestBody)
                    addHeader("X-API-SIGN",signature)
                    setClientConfig(DetectCoroutine(0))
                }
            }
            4->{
                (p1 as RequestBuilder).apply {
                    // Types 4, 5 and the default share this header and query setup and differ only
                    // in cmd_id, command and data.
                    addHeader("x-service","dev_remote_esp")
                    urlBuilder.addQueryParameter("sn",owner.device?.sn )
                    urlBuilder.addQueryParameter("accessToken",owner.mainViewModel.accessToken )
                    setJsonBody("cmd_id" to 8,"command" to "remote_wakeup")
                }
            }
            5->{
                (p1 as RequestBuilder).apply {
                    addHeader("x-service","dev_remote_esp")
                    urlBuilder.addQueryParameter("sn",owner.device?.sn )
                    urlBuilder.addQueryParameter("accessToken",owner.mainViewModel.accessToken )
                    // Type 5 sends status 0. Any type not matched above, such as 6 or -1, falls to
                    // the else branch and sends status 1.
                    setJsonBody(
                        "cmd_id" to 9,
                        "command" to "remote_wakeup_result",
                        "data" to mapOf("status" to 0),
                    )
                }
            }

            else -> {
                (p1 as RequestBuilder).apply {
                    addHeader("x-service","dev_remote_esp")
                    urlBuilder.addQueryParameter("sn",owner.device?.sn )
                    urlBuilder.addQueryParameter("accessToken",owner.mainViewModel.accessToken )
                    setJsonBody(
                        "cmd_id" to 9,
                        "command" to "remote_wakeup_result",
                        "data" to mapOf("status" to 1),
                    )
                }
            }
        }
    }

}
