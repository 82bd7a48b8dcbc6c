/*
 * One cursor-paged page of album tags; all fields but list have defaults, so list must always be
 * present.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AlbumTagPageResult(
    val prevCursor: Int = 0,
    val nextCursor: Int = 0,
    val pageSize: Int = 0,
    val hasPrev: Boolean = false,
    val hasNext: Boolean = false,
    val list: List<AlbumTagModel>
)
