package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The list has no default, so decoding fails when the payload lacks it.
 */
@Keep
@Serializable
data class AlbumAiTaskListResult(
    val list: List<AlbumAiTaskResult>
)

/** Accessor-call form the AI rescan poll uses. */
fun AlbumAiTaskListResult.getList() = list
