package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 邀请码绑定返回。
 */
@Keep
@Serializable
data class InviteBindResult(
    var inviteCode: String = "",
    var inviteUri: String
)
