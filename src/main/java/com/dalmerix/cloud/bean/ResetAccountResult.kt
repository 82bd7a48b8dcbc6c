/*
 * An immutable serializable pair of kid and userId, both defaulting to empty.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ResetAccountResult(
    val kid: String = "",
    val userId: String = ""
)
