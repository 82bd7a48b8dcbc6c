/*
 * Serializable list of UdTaskModel entries with a total task count.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * task_list has no default, so decoding fails when that key is missing, while total_count falls
 * back to 0.
 */
@Keep
@Serializable
data class UdTaskResult(
    val total_count: Int = 0,       // 总任务数量
    var task_list: List<UdTaskModel>
)
