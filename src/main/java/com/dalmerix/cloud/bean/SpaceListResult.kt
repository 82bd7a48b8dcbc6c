/*
 * Holds the SpaceModel list read from a serialized field named space_list.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SpaceListResult(
    var space_list: List<SpaceModel>
)
