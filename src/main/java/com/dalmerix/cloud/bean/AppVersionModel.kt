/*
 * Serializable version record whose fields all have defaults, so kotlinx decoding accepts input
 * missing any key.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AppVersionModel(
    var productId: String = "",
    var version: String = "",
    var url: String = "",
    var description: String = "",
    var size: Long = 0,
    var publish_date: Long = 0,
    var upgradeRules: Int = 0,
)
