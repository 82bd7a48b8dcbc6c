/*
 * Holds a backup check's offset, size and existence flag; missing fields default to zero or false.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BackupCheckResult(
    val offset: Long = 0L,
    val size: Long = 0L,
    val isExist: Boolean = false,
)
