/*
 * Wraps search history entries for decoding; the list has no default, so the input must contain
 * it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AlbumSearchHistoryResult(
    val list: List<AlbumSearchHistoryModel>
)
