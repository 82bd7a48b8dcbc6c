/*
 * Serializable media metadata; no field has a default, so decoding requires all five.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class MediaInfo(val duration: Int, val gpsLatitude: Int, val gpsLongtitude: Int, val height: Int, val width: Int)
