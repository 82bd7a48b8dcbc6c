/*
 * Serializable pair of a closeable flag and reason text, defaulting when absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CheckCancellationResult(
    var closeable: Boolean = false,
    var reason: String = "",
) {
    companion object
}
