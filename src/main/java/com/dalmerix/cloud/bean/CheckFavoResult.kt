/*
 * Serializable wrapper for one integer is_favo value, defaulting to 0.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CheckFavoResult(
    val is_favo: Int = 0,
) {
    companion object
}
