/*
 * Holds file_list and a total count; total_file_amount reads as 0 when absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class EfsFilePageResult(
    val total_file_amount: Int = 0,
    var file_list: List<FileModel>
)
