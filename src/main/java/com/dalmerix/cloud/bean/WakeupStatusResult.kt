/*
 * Serializable holder for one wake-up flag, which reads false when the field is absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class WakeupStatusResult(
    var wakeUpStatus:Boolean = false
)
