/*
 * Serializable pair of a post path and cover URL, kept by @Keep from shrinker removal.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AlbumPersonCoverResult(
    val postPath: String = "",
    val coverUrl: String = ""
)
