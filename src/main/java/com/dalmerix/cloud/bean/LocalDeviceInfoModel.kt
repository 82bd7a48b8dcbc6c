/*
 * Holds device identity fields for kotlinx.serialization; each has a default, so any missing key
 * decodes to it, and pgTunnelServer may stay null.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class LocalDeviceInfoModel(
     var deviceId: String = "",
     var deviceName: String = "",
     var deviceType: String = "",
     var fwVersion: String = "",
     var sn: String = "",
     var uuid: String = "",

     var pgTunnelServer: TunnelServerModel? = null,
){
}
