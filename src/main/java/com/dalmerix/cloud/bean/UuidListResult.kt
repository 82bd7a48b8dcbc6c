/*
 * Wraps uuid_list, a list of strings that must be present because it has no default.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class UuidListResult(
    var uuid_list: List<String>
)
