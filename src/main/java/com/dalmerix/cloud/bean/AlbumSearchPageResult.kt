/*
 * Serializable album search page; only files lacks a default, so decoding requires it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AlbumSearchPageResult(
    val total: Int = 0,
    val highlightCharacter: String = "",
    var files: MutableList<AlbumFileModel>,
)
