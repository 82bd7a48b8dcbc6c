/*
 * Serializable record of one AI task's name, status, total, success and failure counts, error text
 * and creation time.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AlbumAiTaskResult(
    val name: String = "",
    val status: Int = 0,
    val total: Int = 0,
    val success: Int = 0,
    val failed: Int = 0,
    val errorMsg: String = "",
    val createdAt: Long = 0L,
)

/** Accessor-call forms the AI rescan poll uses. */
fun AlbumAiTaskResult.getName() = name

/**
 * Returns the status code unchanged.
 */
fun AlbumAiTaskResult.getStatus() = status
