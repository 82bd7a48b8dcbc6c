/*
 * Serializable pair of endpoint strings. Neither has a default, so decoding requires both.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TunnelServerModel(
    val p2pEndpoint: String,
    val p2pTunnelEndpoint: String
)
