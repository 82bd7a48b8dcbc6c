/*
 * Holds one device's identity, firmware versions, network addresses and storage capacity as a
 * mutable record that kotlinx.serialization encodes and decodes.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Property names serve directly as serialized keys, so renaming one changes the wire format; every
 * field has a default, so absent keys decode to "" or 0.
 */
@Serializable
@Keep
data class DeviceInfoModel(
    var custom_code: String = "",
    var device_id: String = "",
    var device_model: String = "",
    var device_name: String = "",
    var device_type: String = "",
    var dns1: String = "",
    var dns2: String = "",
    var fw_version: String = "",
    var gateway: String = "",
    var mac: String = "",
    var mcu_version: String = "",//固件版本
    var model_name: String = "",
    var free_capacity: Long = 0,//可用空间
    var total_capacity: Long = 0,//总空间
    var upgrade_time: Int = 0,
    var version_code: String = "",
    var version_flag: Int = 0,
    var virtual_ip: String = "",
    var wan_wired_ip: String = "",
    var wan_wired_mask: String = "",
)
