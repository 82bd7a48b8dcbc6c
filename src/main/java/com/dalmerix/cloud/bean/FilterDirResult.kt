/*
 * Serializable wrapper for a required, mutable list of PathExistModel entries.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class FilterDirResult(
    var filter_dir_list: MutableList<PathExistModel>,
)
