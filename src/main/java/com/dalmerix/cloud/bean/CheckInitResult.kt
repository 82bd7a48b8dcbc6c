/*
 * Serializable bundle of four boolean flags and two strings; every field has a default, so input
 * may omit any of them.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CheckInitResult(
    val isAdminInit: Boolean = false,
    val isOldDevice: Boolean = false,
    val isNeedResetAccount: Boolean = false,
    val systemIsInit: Boolean = false,
    val needResetAccount: String = "",
    val resetToken: String = "",
) {
    companion object
}
