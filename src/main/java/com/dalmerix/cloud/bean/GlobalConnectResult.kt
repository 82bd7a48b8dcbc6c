/*
 * Serializable set of endpoint strings; any key missing from decoded input becomes an empty
 * string.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class GlobalConnectResult(val aiot:String="", val endpoint:String="", val p2ptunnel_endpoint:String="", val p2p_endpoint:String="") {
}
