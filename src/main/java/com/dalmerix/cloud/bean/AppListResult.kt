/*
 * Wraps the serialized app_list of AppModel entries, which is required and has no default.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AppListResult(
    var app_list: List<AppModel>
)
