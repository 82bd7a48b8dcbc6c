/*
 * Holds one device nickname decoded by kotlinx serialization, empty when absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class DeviceNickNameResult(
    val deviceNickName: String = ""
){
    companion object
}
