/*
 * Serializable task progress snapshot with a status and current versus total progress counts.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TaskProgressResult(
    val taskId: String = "",
    val status: Int = 0,
    val cur_progress: Int = 0,
    val total_progress: Int = 0,
)
