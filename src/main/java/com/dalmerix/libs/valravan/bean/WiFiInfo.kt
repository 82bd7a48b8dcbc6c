/*
 * Serializable, shrinker-kept value of one Wi-Fi entry: ssid, bssid, and Int authMode, rssi,
 * connected.
 */
package com.dalmerix.libs.valravan.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class WiFiInfo(
    val ssid: String,
    val bssid: String,
    val authMode: Int,
    val rssi: Int,
    val connected: Int
)
