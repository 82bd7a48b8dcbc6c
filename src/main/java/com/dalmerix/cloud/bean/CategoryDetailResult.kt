/*
 * Serializable record of per-category item counts plus one favorite cover URL.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Absent fields decode to zero or an empty string.
 */
@Keep
@Serializable
data class CategoryDetailResult(
    val favoriteCount: Int = 0,
    val favoriteCoverUrl: String = "",
    val livePhotoCount: Int = 0,
    val rawCount: Int = 0,
    val recentCount: Int = 0,
    val tagCount: Int = 0,
    val videoCount: Int = 0,
)
