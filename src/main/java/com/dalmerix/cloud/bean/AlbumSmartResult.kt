/*
 * Serializable list of album groups; groups has no default and is required.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AlbumSmartResult(
    val groups: MutableList<AlbumSmartModel>
)
