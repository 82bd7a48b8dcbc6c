/*
 * One cursor-paged page of AlbumModel items; every field has a default, so absent keys decode to
 * zero, false or null.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AlbumPageResult(
    val prevCursor: Int = 0,
    val nextCursor: Int = 0,
    val pageSize: Int = 0,
    val hasPrev: Boolean = false,
    val hasNext: Boolean = false,
    val list: List<AlbumModel>? = null
)
