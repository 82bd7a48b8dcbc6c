/*
 * Serializable device record with id, API key, name, version and SSID, kept through code
 * shrinking.
 */
package com.dalmerix.cloud.lot.socket.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ValraVanSocket(
    val deviceId: String,
    val apiKey: String,
    var name: String,
    var version: String,
    var ssid: String
)
