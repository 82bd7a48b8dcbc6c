/*
 * Serializable result made of an integer status plus alias and domain strings, each with a
 * default.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class LocalTransferDetailResult(
    val status: Int = 0,
    var alias: String = "",
    var domain: String = ""
)
