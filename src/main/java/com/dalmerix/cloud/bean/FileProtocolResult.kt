/*
 * Serializable wrapper for a required, mutable list of FileProtocolModel entries.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class FileProtocolResult(
    var file_service_items: MutableList<FileProtocolModel>,
)
