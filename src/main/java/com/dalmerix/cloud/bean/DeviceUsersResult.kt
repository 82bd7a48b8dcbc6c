/*
 * Wraps the user list; users has no default, so input without it fails to decode.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DeviceUsersResult(
   var  users: List<DeviceUserModel>
)
