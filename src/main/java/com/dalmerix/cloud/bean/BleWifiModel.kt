package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BleWifiModel(
    var ssid: String = "", //wifi名
    var key: String = "", //wifi密码
    var encryption: String = "", //wifi 加密的类型
    var signalLevel: String = "", //wifi信号强度
    var band: Int = -1, //wifi 是2.4还是5G
    var status: Int = 0,
    var connected: Boolean = false,
) : BaseBean(0) {
    /** The status setter under the name the Wi-Fi setup handlers call (setStatus(n)). */
    @JvmName("applyStatus")
    fun setStatus(value: Int) {
        status = value
    }
}
