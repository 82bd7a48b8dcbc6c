/*
 * Groups storage space entries into a user space, public and external lists that default to empty,
 * and an optional disk.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Decoding fails if user is absent, because it is the only field without a default.
 */
@Serializable
@Keep
data class NewSpaceResult(
    var user: SpaceModel,
    var `public`: List<SpaceModel> = emptyList(),
    var external: List<SpaceModel> = emptyList(),
    var disk: SpaceModel? = null,
)
