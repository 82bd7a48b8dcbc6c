/*
 * Serializable status with a FolderAttrModel that input must always include.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class
AttrProgressResult(
    val status: Int = 0,
    val folderInfo: FolderAttrModel,
)
