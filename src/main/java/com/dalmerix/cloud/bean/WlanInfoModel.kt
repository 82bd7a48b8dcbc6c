/*
 * Mutable serializable WLAN settings record that also extends BaseBean. Text fields default to
 * empty, the enabled flag to false, and client counts to zero.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class WlanInfoModel(
    var wlan_enabled:Boolean = false,
    var ssid:String = "",
    var password:String = "",
    var ip_address:String = "",
    var maxClients: Int = 0,
    var connectedClients: Int = 0
): BaseBean()
