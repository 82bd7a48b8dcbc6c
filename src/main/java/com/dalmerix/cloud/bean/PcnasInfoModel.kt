/*
 * Holds a device's name, firmware, network addresses, CPU, memory and identifiers, plus an
 * optional nested PcnasSpaceModel for its default space.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when a key is absent, and defaultSpace then
 * stays null.
 */
@Serializable
@Keep
data class PcnasInfoModel(
    var deviceName: String = "",
    var fwVersion: String = "",
    var ipAddr: String = "",
    var mac: String = "",
    var cpu: String = "",
    var memory: Long = 0,
    var deviceId: String = "",
    var deviceType: String = "",
    var sn: String = "",
    var hostName: String = "",
    var hostId: String = "",
    var platform: String = "",
    var flatform_version: String = "",
    var defaultSpace: PcnasSpaceModel? = null

) {
}
