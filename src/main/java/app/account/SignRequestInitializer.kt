/*
 * Fills a RequestBuilder for a signed upload. It adds the appId parameter, a timestamp in Unix
 * seconds and the file, then an X-API-SIGN header computed from that same timestamp. Both id
 * branches run the same steps.
 */
package app.account

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.sign.SignatureUtil
import java.io.File

class SignRequestInitializer(val file: File, val id: Int) :
    (RequestBuilder) -> Unit {
    override fun invoke(it: RequestBuilder) {
        when (id) {
            0 -> {
                RequestHelper.addParam(it, "appId", "YOUR_APP_ID")
                // Timestamp is Unix seconds; the clock is read once and the same value is used
                // for the signature.
                val timestamp = System.currentTimeMillis() / 1000
                it.param(timestamp, "timestamp")
                // The file is attached before the header, and only the timestamp goes into the
                // signature call.
                it.attachFile(file)
                it.addHeader("X-API-SIGN", SignatureUtil.getSsigV2(timestamp, ""))
            }
            else -> {
                RequestHelper.addParam(it, "appId", "YOUR_APP_ID")
                val timestamp = System.currentTimeMillis() / 1000
                it.param(timestamp, "timestamp")
                it.attachFile(file)
                it.addHeader("X-API-SIGN", SignatureUtil.getSsigV2(timestamp, ""))
            }
        }
    }
}
