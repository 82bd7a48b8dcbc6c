/*
 * Wraps a list of AI models in one serializable object.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AlbumAiModelResult(val list: List<AlbumAiModel>)
