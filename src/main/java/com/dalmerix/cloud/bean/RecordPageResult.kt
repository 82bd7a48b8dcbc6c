/*
 * Holds one page of records; record_list has no default, so decoding fails without it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class RecordPageResult(
    val count: Int = 0,
    val total_count: Int = 0,
    var record_list: List<RecordModel>
)
