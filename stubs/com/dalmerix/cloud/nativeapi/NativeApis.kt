/*
 * Stand-in for the JNI wrapper of the app's native library (com.dalmerix.cloud.nativeapi.NativeApis),
 * which is not in the source and whose .so can't be had. Only the members the built code calls:
 * the port of the in-app transfer middleware (ServerConfig.transferBaseUrl) and the shared
 * instance, made as the app's supplier makes it (port 23820), the encrypted space's password
 * encoding (the device stand-in reads it back with the token) and the LAN device discovery.
 */
package com.dalmerix.cloud.nativeapi

import com.dalmerix.cloud.bean.DeviceModel

class NativeApis {

    var port = 0

    /**
     * The encrypted space password as sent to the device: its bytes XOR the SHA-256 of the key (the
     * device token), in hex, which the device reads back with the token it issued, whichever session's
     * it is; newRule marks the 6-18 character rule (prefix "4:").
     */
    fun nativeEncryptEfsPwd(key: String, password: String, newRule: Boolean): String {
        val mask = java.security.MessageDigest.getInstance("SHA-256").digest(key.toByteArray())
        val bytes = password.toByteArray()
        return (if (newRule) "4:" else "") + bytes.indices.joinToString("") { "%02x".format((bytes[it].toInt() xor mask[it % mask.size].toInt()) and 0xff) }
    }

    /**
     * The devices found on the local network within timeout ms. The native library's discovery
     * can't be had: this asks the discovery address in the standin.lan setting ("host:port", the
     * stand-in server's) with one "discover" datagram and reads the devices from its JSON answer;
     * with no such setting, or no answer in time, no device is found.
     */
    fun nativeGetDevices(timeout: Int): Array<DeviceModel> {
        val target = System.getProperty("standin.lan") ?: return emptyArray()
        java.net.DatagramSocket().use { socket ->
            val request = "discover".toByteArray()
            socket.send(java.net.DatagramPacket(request, request.size, java.net.InetAddress.getByName(target.substringBeforeLast(':')), target.substringAfterLast(':').toInt()))
            socket.soTimeout = timeout.coerceAtLeast(1)
            val answer = java.net.DatagramPacket(ByteArray(65536), 65536)
            try { socket.receive(answer) } catch (e: java.net.SocketTimeoutException) { return emptyArray() }
            return lan.decodeFromString<List<DeviceModel>>(String(answer.data, 0, answer.length)).toTypedArray()
        }
    }

    companion object {
        private val lan = kotlinx.serialization.json.Json { ignoreUnknownKeys = true }

        @JvmField
        val lazyInstance: Lazy<NativeApis> = lazy { NativeApis().apply { port = 23820 } }

        @JvmStatic
        val instance: NativeApis get() = lazyInstance.value
    }
}
