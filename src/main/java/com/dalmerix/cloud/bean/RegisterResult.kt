/*
 * Carries one decoded flag; registered has no default, so the input must include it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class RegisterResult (
    var registered: Boolean
)
