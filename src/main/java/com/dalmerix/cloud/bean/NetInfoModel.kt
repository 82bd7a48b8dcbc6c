/*
 * Carries a network status snapshot with optional wide-area and local sections, encoded and
 * decoded through kotlinx.serialization.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * A missing wan or lan key decodes to null, so callers must handle either section being absent.
 */
@Serializable
@Keep
data class NetInfoModel(
    var wan: Wan? = null,
    var lan: Lan? = null,
) {
    /**
     * Every field has a default, so omitted keys decode as empty strings and false.
     */
    @Serializable
    @Keep
    data class Wan(
        var dns1: String = "",
        var dns2: String = "",
        var gateway: String = "",
        var ip: String = "",
        var mask: String = "",
        var isConnected: Boolean = false,
    )

    @Serializable
    @Keep
    data class Lan(
        var ipAddress: String = "",
        var keyMgmt: String = "",
        var macAddress: String = "",
        var protocol: String = "",
        var signal: String = "",
        var ssid: String = "",
        var txBitrate: String = "",
        var isConnected: Boolean = false,
    )
}
