/*
 * Serializable tag list and Int value; defaults fill absent fields when decoding.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class FileAttrModel(
    var tag_list: List<String> = ArrayList(),
    var advanced: Int = -1,
)
