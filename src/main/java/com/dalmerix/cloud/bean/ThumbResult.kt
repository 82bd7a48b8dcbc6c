/*
 * Serializable string map holder. pathMap has no default, so decoding requires it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ThumbResult(
    var pathMap: Map<String, String>
)
