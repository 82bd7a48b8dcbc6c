/*
 * Serializable code and message pair; msg may be null, defaulting to empty.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CodeResult(
    var code: Int = 0,
    var msg: String? = "",
) {
    companion object
}
