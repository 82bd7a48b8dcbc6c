/*
 * Holds decoded device status; device_init_status defaults to 1, while both StatusInt fields are
 * required.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class DeviceStatusResult(
    val device_init_status: Int = 1,
    val disk_status: StatusInt,
    val ota_status: StatusInt
) {
    companion object
}
