/*
 * Serializable carrier for one version string, left empty when the field is absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TransferLibVersionModel(
    var version: String = "",
)
