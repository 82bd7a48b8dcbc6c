/*
 * Sets up an outgoing device request. It adds the app-id and bearer-token headers, then signs the
 * parameters with a SHA-256 digest of deviceId followed by digestSuffix.
 */
package app.ble2

import app.data.EnvConfig
import app.fade.RequestBuilder
import java.security.MessageDigest

class SignedDevicePost(
    val token: String,
    val client: EnvConfig,
    val deviceId: String,
    val digestSuffix: String,
    val name: String,
    val chipId: String
) : Function1<RequestBuilder, Unit> {

    override fun invoke(requestBuilder: RequestBuilder) {
        requestBuilder.addHeader("X-CK-Appid", "YOUR_VALRAVAN_APP_ID")
        requestBuilder.addHeader("Authorization", "Bearer " + this.token)
        val str = this.deviceId + this.digestSuffix
        val messageDigest = MessageDigest.getInstance("SHA-256")
        val bytes = str.toByteArray(Charsets.UTF_8)
        val digest = messageDigest.digest(bytes)
        // Lower-case hex encoding of the SHA-256 digest
        val digestHex = digest.joinToString("") { String.format("%02x", it) }
        // The digest is 32 bytes at two hex digits each, so the 64-character string is sent as the
        // digest parameter beside name, deviceid and chipid.
        requestBuilder.setParams(Pair("name", this.name), Pair("deviceid", this.deviceId), Pair("digest", digestHex), Pair("chipid", this.chipId))
    }
}
