/*
 * Serializable name and permissions value; both default to null when absent.
 */
package com.dalmerix.cloud.cloud_phone.bean.vo

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ControlUserVO(
    val name: String? = null,
    val permissions: Int? = null
)
