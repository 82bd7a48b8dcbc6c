/*
 * Reports a stage with its status, progress, code, message and device; every field defaults, so
 * absent keys still decode.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StorageStageResult(
    val stage: Int = 0,
    val status: Int = 0,
    val progress: Int = 0,
    val code: Int = 0,
    val message: String = "",
    val device: String = ""
)
