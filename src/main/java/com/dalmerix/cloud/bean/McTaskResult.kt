/*
 * Serializable task list with count and policy; taskList has no default, so decoding requires it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class McTaskResult(
    val count: Int = 0,
    val policy: Int = 0,
    var taskList: List<McTaskModel>
)
