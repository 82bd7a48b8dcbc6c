/*
 * Serializable outcome holding a boolean status and a reason string.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CancellationResult(
    val status: Boolean = false,
    val reason: String = ""
)
