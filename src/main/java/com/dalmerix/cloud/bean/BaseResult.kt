/*
 * Defaults fill fields absent from the JSON; error_msg may still be null.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class BaseResult (
    var error_code: Int = 0,
    var error_msg: String? = "",
)
