/*
 * Describes one user tied to a device; it decodes with kotlinx.serialization and also implements
 * java.io.Serializable for Java object serialization.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import java.io.Serializable

@kotlinx.serialization.Serializable
@Keep
data class DeviceUserModel(
    val userId: String = "",
    val nickName: String = "",
    val userImage: String = "",
    val area: String = "",
    val phone: String = "",
    val bindTime: Long = 0,
    val isHost: Boolean = false,
):Serializable
