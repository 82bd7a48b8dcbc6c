/*
 * Wraps a single path string, empty by default, for kotlinx serialization.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class PathResult(
    var path: String = ""
) {
}
