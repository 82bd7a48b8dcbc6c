/*
 * Holds serializable upgrade metadata; every field is nullable with a null default, so input
 * lacking any key still decodes into this class.
 */
package com.dalmerix.cloud.cloud_phone.bean.vo

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class UpgradeVO(
    val name: String? = null,
    val id: Int? = null,
    val version: String? = null,
    val ossPath: String? = null,
    val isForce: Int? = null,
    val size: Int? = null,
    val releaseNotes: String? = null,
    val state: Int? = null,
    val createDate: Int? = null,
    val md5: String? = null,
    val updateDate: Int? = null
)
