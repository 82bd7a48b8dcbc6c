/*
 * Serializable album settings; missing fields decode to the defaults given below.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AlbumSettingResult(
    var display: Int = 1,
    val saveType: Int = 2,
    var defaultPath: String = ""
)
