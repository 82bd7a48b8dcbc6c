/*
 * Carries a status flag and an integer progress, which default to true and zero, for kotlinx
 * serialization.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class OtaProgressModel(
    var status: Boolean = true,
    var progress: Int = 0
) : BaseBean() {
}
