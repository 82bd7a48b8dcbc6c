// Stands for the vendor's request-signing helper: the X-API-SIGN header of the signed cloud calls
// (query appId + timestamp, JSON body). Its algorithm and key are not in the source, so this
// replacement signs with HMAC-SHA256 over "<timestamp>\n<body>" under a stand-in key; the
// stand-in server can check a signature the same way.
package app.sign

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object SignatureUtil {

    const val KEY = "stand-in-signing-key"

    /** Hex HMAC-SHA256 of the timestamp (seconds) and the request body. */
    @JvmStatic
    fun getSsigV2(timestamp: Any?, body: String?): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(KEY.toByteArray(), "HmacSHA256"))
        return mac.doFinal("$timestamp\n${body ?: ""}".toByteArray()).joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun sign(timestamp: Any?, body: String?): String = getSsigV2(timestamp, body)
}
