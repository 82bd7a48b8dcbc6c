/*
 * Wrapper whose cfg field has no default, so any decoded input must contain it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class X3DeviceInfoResult(
    val cfg: X3FwVersionModel
)
