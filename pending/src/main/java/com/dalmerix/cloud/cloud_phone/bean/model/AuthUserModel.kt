package com.dalmerix.cloud.cloud_phone.bean.model

import androidx.annotation.Keep
import app.error.Serializable2

@Keep
@Serializable2
data class AuthUserModel(
    var username: String = "",
    var avatar: String = "",
    var id: String = "",
    var enabled: Boolean = false
)
