/*
 * Serializable user record whose four properties default to empty strings and false.
 */
package com.dalmerix.cloud.cloud_phone.bean.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AuthUserModel(
    var username: String = "",
    var avatar: String = "",
    var id: String = "",
    var enabled: Boolean = false
)
