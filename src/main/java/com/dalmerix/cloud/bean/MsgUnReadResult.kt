/*
 * Holds the decoded count of unread messages; a reply without unReadCount gives 0.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class MsgUnReadResult(val unReadCount: Int = 0)
