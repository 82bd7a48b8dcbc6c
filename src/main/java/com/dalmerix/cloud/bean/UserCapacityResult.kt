/*
 * Wraps used_capacity as a Long; it has no default, so decoding fails without it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class UserCapacityResult(
    var used_capacity: Long
)
