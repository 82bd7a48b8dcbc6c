/*
 * Wraps a mutable disk list; disk_list has no default, so it must be present when decoding.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DiskListResult (
   var disk_list:MutableList<DiskModel>
)
