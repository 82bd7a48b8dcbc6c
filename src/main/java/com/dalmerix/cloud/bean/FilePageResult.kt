/*
 * Serializable page of a file listing: count and total_count default to zero, while file_list must
 * be supplied.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class FilePageResult(
    val count: Int = 0,
    val total_count: Int = 0,
    var file_list: MutableList<FileModel>,
)
