/*
 * Holds one album media file's name, path, size, dimensions, timing, coordinates and tags, with
 * mutable location, favorite flag and tags for later updates.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent serialized fields decode to empty or zero values, while
 * tags stays nullable and can still hold an explicit null.
 */
@Keep
@Serializable
data class AlbumFileDetailModel(
    val name: String = "",
    val path: String = "",
    val size: Long = 0,
    val width: Int = 0,
    val height: Int = 0,
    val lp_value: Int = 0,
    val duration: Int = 0,
    val shootingDate: Long = 0,
    val lat: Float = 0F,
    val lon: Float = 0F,
    var location: String = "",
    var isFavorite: Boolean = false,
    var tags: List<AlbumTagModel>? = arrayListOf()
) {
}
