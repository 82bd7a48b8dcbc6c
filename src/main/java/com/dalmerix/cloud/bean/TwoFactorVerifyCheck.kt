/*
 * Serializable holder for whether two-factor verification is enabled, defaulting to false.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TwoFactorVerifyCheck(
    var enabled: Boolean = false
)
