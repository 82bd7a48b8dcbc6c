/*
 * Pairs a version string with a mutable list of error entries.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * error_list has no default, so JSON without it fails to decode.
 */
@Keep
@Serializable
data class ErrorDetailResult(
      val version:String = "",
      var error_list:MutableList<ErrorDetailModel>
)
