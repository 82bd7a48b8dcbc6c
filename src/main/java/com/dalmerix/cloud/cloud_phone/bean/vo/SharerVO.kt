/*
 * Holds one serializable sharer record; each field defaults to null, so absent keys still decode.
 */
package com.dalmerix.cloud.cloud_phone.bean.vo

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Suppress("unused")
@Keep
@Serializable
data class SharerVO(
    val Id: Int? = null,
    val appId: String? = null,
    val createTime: Int? = null,
    val sharer: String? = null,
)
