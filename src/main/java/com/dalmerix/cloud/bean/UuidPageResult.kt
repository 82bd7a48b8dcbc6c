/*
 * Describes one page of uuids; the page counts and total default to 0, but uuids is required.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class UuidPageResult(
    val pageCount: Int = 0,
    val pageNum: Int = 0,
    val total: Int = 0,
    var uuids: List<String>
)
