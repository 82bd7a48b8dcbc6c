/*
 * Serializable folder totals for file count, folder count and size in bytes as a Long, each
 * defaulting to zero.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class FolderAttrModel(
    var totalFileCount: Int = 0,
    var totalFolderCount: Int = 0,
    var totalSize: Long = 0L,
)
