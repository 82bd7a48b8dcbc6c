/*
 * A serializable remote-help status; absent fields decode to false or empty strings.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class RemoteHelpStatusResult(
    var isOpen: Boolean = false,
    var authCode: String = "",
    var expireTime: String = ""
)
