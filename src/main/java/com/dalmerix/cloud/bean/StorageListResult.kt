/*
 * Wraps the storage_list key of a decoded response; having no default, a response without that key
 * fails to decode.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class StorageListResult(
    var storage_list: List<StorageModel>
)
