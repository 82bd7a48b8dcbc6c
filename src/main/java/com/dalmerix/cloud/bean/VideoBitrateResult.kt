/*
 * Describes a video's frame rate, codec name, width, height and its supported bitrate options.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoded data may omit any of them.
 */
@Serializable
@Keep
data class VideoBitrateResult(
    val frame_rate: String = "",
    val codec_name: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val supports: List<BitrateSupportModel> = listOf(),
)
