/*
 * Describes one avatar entry that can be encoded with kotlinx.serialization and also sent through
 * Java serialization.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AvatarModel(
    val name: String = "",
    val path: String = "",
    var thumb_path: String = "",
    var checked: Boolean = false,
) : BaseBean(0), java.io.Serializable
