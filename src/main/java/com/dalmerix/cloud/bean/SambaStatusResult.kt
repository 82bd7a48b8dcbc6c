/*
 * A status code with a username and password, decodable by kotlinx.serialization.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class SambaStatusResult(
        var status: Int = 0,
        var username: String = "",
        var pwd: String = ""
)
