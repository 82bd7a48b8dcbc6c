/*
 * Pairs a progress value with a status code; neither has a default, so decoding requires both
 * keys.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class StorageProgressResult(
  var progress: Int,
  var status :Int,
)
