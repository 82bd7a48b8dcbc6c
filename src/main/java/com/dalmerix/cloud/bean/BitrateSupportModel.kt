/*
 * Immutable serializable record pairing a profile number with a width, height and text
 * description.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BitrateSupportModel(
    val profile: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val desc: String = "",
)
