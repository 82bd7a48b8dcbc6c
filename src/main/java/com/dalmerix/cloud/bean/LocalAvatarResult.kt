/*
 * Holds the avatar list decoded through kotlinx.serialization.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class LocalAvatarResult(
    var avatars: List<AvatarModel>,
)
