/*
 * Serializable pair of a state text and an SSID, each defaulting to empty when missing.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class WakeupWifiStatusResult(
    var state:String = "",
    var ssid:String = ""
)
