/*
 * Wraps one required GatewayTokenModel, read from the serialized key config.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AppConfigResult(
    val config: GatewayTokenModel
)
