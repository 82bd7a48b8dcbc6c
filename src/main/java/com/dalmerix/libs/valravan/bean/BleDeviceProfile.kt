/*
 * Serializable, shrinker-kept value holding a device's deviceId, apiKey and chipId, all required
 * strings.
 */
package com.dalmerix.libs.valravan.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class BleDeviceProfile(
    val deviceId: String,
    val apiKey: String,
    val chipId: String
)
