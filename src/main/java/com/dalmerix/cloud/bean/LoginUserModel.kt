package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 用户基本信息
 */
@Serializable
@Keep
data class LoginUserModel(
    var username: String = "",
    var nickname: String = "",
    var is_admin: Boolean = false
) {
    /** The callers read the admin flag as is_admin(). */
    @JvmName("isAdminCall") fun is_admin() = is_admin
}

/** Java-style getter form that Kotlin callers write. */
fun LoginUserModel.getUsername() = username
