/*
 * One page of shares. share_list has no default, so decoding needs it present, unlike total_count.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class SharePageResult(
    val total_count: Int = 0,
    var share_list: List<ShareModel>,
)
