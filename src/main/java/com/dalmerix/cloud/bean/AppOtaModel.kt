/*
 * Serializable status with version info; versionInfo lacks a default, so decoding requires it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AppOtaModel(
    var status: Int = 0,
    var versionInfo: AppVersionModel
) : BaseBean(0)
