/*
 * Serializable OTA record whose properties are all nullable and default to null, so any may be
 * omitted.
 */
package com.dalmerix.libs.valravan.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class OTAInfo(
    val deviceid: String? = null,
    val version: String? = null,
    val binList: List<Bin>? = null,
    val type: String? = null,
    val forceTime: String? = null
)
