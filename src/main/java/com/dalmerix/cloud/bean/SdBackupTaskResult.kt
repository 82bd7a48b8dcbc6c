package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Field names are used as the JSON keys; list has no default, so a response without it fails to
 * decode.
 */
@Keep
@Serializable
data class SdBackupTaskResult(
    val count: Int = 0,
    val total_count: Int = 0,
    var list: List<SdBackupTaskModel>
)

/** Java-style getter form that Kotlin callers write. */
fun SdBackupTaskResult.getList() = list
