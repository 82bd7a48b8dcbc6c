/*
 * Serializable single appId holder; a missing appId decodes as null.
 */
package com.dalmerix.cloud.cloud_phone.bean.vo

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CreateVO(
    val appId: String? = null
)
