/*
 * Immutable serializable connection result where every field has a default, so decoding accepts
 * missing keys. The signal level stays text.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class WifiConnectResult(
    val connected: Boolean = false,
    val ssid: String = "",
    val key: String = "",
    val encryption: String = "",
    val signalLevel: String = ""
)
