/*
 * Holds serializable upgrade progress, with every field nullable and defaulting to null.
 */
package com.dalmerix.cloud.cloud_phone.bean.vo

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class UpgradeProgressVO(
    val op_type: Int? = null,
    val progress: Int? = null,
    val status: Int? = null,
    val step: Int? = null
) {

    /**
     * Divides the percent by 100, so 80 gives 0.8; a null percent gives 0.0.
     */
    val progressValue: Double
        get() =
            if (progress != null) progress.toDouble() / 100
            else 0.0
}
