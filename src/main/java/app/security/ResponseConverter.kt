package app.security

import android.util.Base64
import app.global.AppGlobals
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.Request

/** Finds the converter a request was built with, or the app-wide one; encrypts the smart socket's secrets. */
object ResponseConverter {
    @JvmStatic
    fun converterOf(request: Request): app.network.converter.ResponseConverter =
        request.tag(app.network.converter.ResponseConverter::class.java) ?: AppGlobals.eventSink

    @JvmStatic
    fun forRequest(request: Request) = converterOf(request)

    /**
     * Encrypts [data] for the smart socket with its secret [key] (16 bytes, from the cloud's device
     * info): AES/CBC/PKCS5Padding under a fresh random IV, sent as Base64 (no line breaks) of the
     * IV followed by the cipher text, so the receiver takes the IV from the first 16 bytes.
     */
    @JvmStatic
    fun encryptAes(key: ByteArray, data: ByteArray): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(data), Base64.NO_WRAP)
    }

    /** The BLE provisioning's name for [encryptAes]. */
    @JvmStatic
    fun encode(key: ByteArray, data: ByteArray): String = encryptAes(key, data)
}
