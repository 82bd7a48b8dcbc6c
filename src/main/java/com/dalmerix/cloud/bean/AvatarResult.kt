/*
 * Wraps one avatar string from JSON, left empty when the field is absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AvatarResult(
    var avatar: String = "",
)
