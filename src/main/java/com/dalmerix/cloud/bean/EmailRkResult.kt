/*
 * Decoded user payload with profile fields, access and refresh tokens, and a flag requiring a
 * password change.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any missing JSON key decodes to an empty string or false
 * instead of failing.
 */
@Keep
@Serializable
data class EmailRkResult(
    /**
     * 用户ID
     */
    var userId: String = "",

    /**
     * 手机号
     */
    var phone: String = "",

    /**
     * 用户昵称
     */
    var nickName: String = "",

    /**
     * 头像地址
     */
    var avatar: String = "",

    /**
     * 访问令牌
     */
    var accessToken: String = "",

    /**
     * 手机区号
     */
    var phoneAreaCode: String = "",

    /**
     * 刷新令牌
     */
    var refreshToken: String = "",

    /**
     * 是否强制修改密码
     */
    var forcePasswordChange: Boolean = false
)
