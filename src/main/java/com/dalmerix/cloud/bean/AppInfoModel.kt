/*
 * Mutable serializable app record with ports and status; every field defaults, with is_install
 * defaulting to true.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AppInfoModel(
    var name: String = "",
    var index: String = "",
    var port: Int = 0,
    var port_mapped: Int = 0,
    var is_install: Boolean = true,
    var status: Int = 0
)
