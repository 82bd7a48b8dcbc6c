package app.account

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.sign.SignatureUtil
import java.io.File

class SignRequestInitializer(val file: File, val id: Int) :
    (RequestBuilder) -> Unit {
    override fun invoke(it: RequestBuilder) {
        when (id) {
            // Both id branches build the same request: the appId parameter, a timestamp, the file
            // and a signature header.
            0 -> {
                RequestHelper.addParam(it, "appId", "YOUR_APP_ID")
                // Timestamp is Unix seconds; the clock is read again for the signature, so the two
                // values can differ by one if a second boundary falls between the calls.
                it.param(System.currentTimeMillis() / 1000, "timestamp")
                it.attachFile(file)
                it.addHeader("X-API-SIGN", SignatureUtil.getSsigV2(System.currentTimeMillis()/1000, ""))
            }
            else -> {
                RequestHelper.addParam(it, "appId", "YOUR_APP_ID")
                it.param(System.currentTimeMillis() / 1000, "timestamp")
                it.attachFile(file)
                it.addHeader("X-API-SIGN", SignatureUtil.getSsigV2(System.currentTimeMillis()/1000, ""))
            }
        }
    }
}
