/*
 * Stand-in for the app's request signer (app.sign.SignatureUtil), which is not in the source: the
 * X-API-SIGN header the cloud requests carry beside their "timestamp" parameter. The maker's scheme
 * and secret can't be had, so the signature is the hex SHA-256 of "timestamp:body"; a server checks
 * it by computing the same digest from the request it received.
 */
package app.sign

object SignatureUtil {

    @JvmStatic
    fun getSsigV2(timestamp: Long, body: String): String {
        val digest = java.security.MessageDigest.getInstance("SHA-256").digest("$timestamp:$body".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** The same signature under the name the log-upload request blocks call. */
    @JvmStatic
    fun sign(timestamp: Long, body: String) = getSsigV2(timestamp, body)
}
