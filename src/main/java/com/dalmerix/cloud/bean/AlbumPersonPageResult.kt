/*
 * A cursor-paged page of AlbumRecognizeModel items that carries total, all and enableFace besides
 * the paging fields.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Unlike every other field, list has no default, so decoding fails when its key is missing.
 */
@Serializable
@Keep
data class AlbumPersonPageResult(
    val prevCursor: Int = 0,
    val nextCursor: Int = 0,
    val pageSize: Int = 0,
    val total: Int = 0,
    val all: Int = 0,
    val hasPrev: Boolean = false,
    val hasNext: Boolean = false,
    val enableFace: Boolean = false,
    val list: List<AlbumRecognizeModel>
)
