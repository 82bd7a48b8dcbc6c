/*
 * Serializable result holding kid and trustRegistered, which default to empty and false.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TwoFactorTotpResult(
    var kid: String = "",
    var trustRegistered: Boolean = false
)
