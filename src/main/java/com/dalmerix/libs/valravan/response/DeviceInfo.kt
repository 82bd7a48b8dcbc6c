/*
 * Serializable flat device description whose seven fields all default to null, so any key absent
 * from the input simply stays null.
 */
package com.dalmerix.libs.valravan.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class DeviceInfo(
    val deviceid: String? = null,
    val secretKey: String? = null,
    val model: String? = null,
    val modelInfo: String? = null,
    val uiid: String? = null,
    val pairMode: Int? = null,
    val wifiScanType: Int? = null
)
