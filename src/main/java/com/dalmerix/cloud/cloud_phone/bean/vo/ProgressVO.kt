/*
 * Holds a serializable progress report whose every field may be absent.
 */
package com.dalmerix.cloud.cloud_phone.bean.vo

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Suppress("unused")
@Keep
@Serializable
data class ProgressVO(
    val op_type: Int? = null,
    val step: Int? = null,
    val status: Int? = null,
    val progress: Int? = null
) {

    /**
     * Percent as a fraction: 45 gives 0.45, and a missing value gives 0.0.
     */
    val progressValue: Double
        get() =
            if (progress != null) progress.toDouble() / 100
            else 0.0
}
