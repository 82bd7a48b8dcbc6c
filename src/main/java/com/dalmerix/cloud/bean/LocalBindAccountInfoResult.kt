/*
 * Wraps one required DeviceModel; it has no default, so decoding needs it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class LocalBindAccountInfoResult(
    val device: DeviceModel
)
