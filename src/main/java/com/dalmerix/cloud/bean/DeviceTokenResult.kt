/*
 * Carries the key id, transfer user id, temporary token and two-factor fields decoded from a
 * serialized reply.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input decode as empty strings or false
 * instead of failing.
 */
@Serializable
@Keep
data class DeviceTokenResult (
    var kid: String = "",
    // 用户id
    var transfer_user_id: String = "",
    var is_support_otp: Boolean = false,
    var two_factor_enabled: Boolean = false,
    var temp_token: String = "",
    var trusted_device: Boolean = false,
    var two_factor_contact: String = "",
    var two_factor_contact_type: String = "",
    var two_factor_area:String="",
)
