/*
 * Holds one local device user for kotlinx and Java serialization, built as BaseBean(0).
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import java.io.Serializable

/**
 * Written in full because the imported java.io.Serializable holds the short name.
 */
@Keep
@kotlinx.serialization.Serializable
data class LocalDeviceUserModel(
    val user_id: String = "",
    var local_account: String = "",
    val cloud_nickname: String = "",
    var local_pwd: String = "",
    val avatar: String = "",
    val phone: String = "",//用户绑定的手机号
    val role: Int = 0,
    val create_time: Long = 0, //创建时间
    val used_space: Long = 0, // 已用空间
    ) : BaseBean(0), Serializable
