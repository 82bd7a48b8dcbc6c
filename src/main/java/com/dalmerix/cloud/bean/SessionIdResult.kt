/*
 * A decoded session id response; an absent sessionid field becomes an empty string.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SessionIdResult(
    val sessionid: String = ""
)
