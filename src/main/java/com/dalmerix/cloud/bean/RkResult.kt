/*
 * A serializable refreshToken and expires pair with no defaults, so decoding needs both fields.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class RkResult(
    var refreshToken: String,
    var expires: Int,
)
