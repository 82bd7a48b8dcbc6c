/*
 * Serializable firmware OTA check result: status and force default to zero, while version_info
 * must be supplied.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class FwOtaModel(
    /**
     * 0：服务器无最新版本；1：服务器有新版本，但强制升级为否；2：服务器有新版本，且强制升级；
     */
    var status: Int = 0,

    var force: Int = 0,

    var version_info: FwVersionModel
) : BaseBean()
