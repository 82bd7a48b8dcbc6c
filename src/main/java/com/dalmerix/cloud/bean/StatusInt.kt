/*
 * Carries one integer status, zero by default, through kotlinx serialization.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class StatusInt(
    var status:Int = 0
)
