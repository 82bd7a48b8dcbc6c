/*
 * Serializable holder carrying existence as an Int, 0 when absent from input.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class FileExistResult(
    val is_exist: Int = 0,
)
