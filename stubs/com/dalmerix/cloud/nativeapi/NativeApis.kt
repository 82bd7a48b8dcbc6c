/*
 * Stand-in for the JNI wrapper of the app's native library (com.dalmerix.cloud.nativeapi.NativeApis),
 * which is not in the source and whose .so can't be had. Only the members the built code calls:
 * the port of the in-app transfer middleware (ServerConfig.transferBaseUrl) and the shared
 * instance, made as the app's supplier makes it (port 23820), and the encrypted space's password
 * encoding (the device stand-in compares the same digest).
 */
package com.dalmerix.cloud.nativeapi

class NativeApis {

    var port = 0

    /**
     * The encrypted space password as sent to the device: hex SHA-256 of "key:password", the key
     * being the device token; newRule marks the 6-18 character rule (prefix "4:").
     */
    fun nativeEncryptEfsPwd(key: String, password: String, newRule: Boolean): String {
        val digest = java.security.MessageDigest.getInstance("SHA-256").digest("$key:$password".toByteArray())
        return (if (newRule) "4:" else "") + digest.joinToString("") { "%02x".format(it) }
    }

    companion object {
        @JvmField
        val lazyInstance: Lazy<NativeApis> = lazy { NativeApis().apply { port = 23820 } }

        @JvmStatic
        val instance: NativeApis get() = lazyInstance.value
    }
}
