package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 局域网 Device 用户列表
 */
@Serializable
@Keep
data class LocalDeviceUsersResult(
    val total: Int,
    var user_list: MutableList<LocalDeviceUserModel>
)
