/*
 * Wraps a device list for decoding. devices has no default, so decoding fails without it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BindListResult(
    @Keep
    var devices: List<DeviceModel>,
) {}
