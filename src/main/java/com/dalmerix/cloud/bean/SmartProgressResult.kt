/*
 * Three int progress fields, each decoded as 0 when absent from the input.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class SmartProgressResult(
    val status: Int = 0,
    val progress: Int = 0,
    val remaining: Int = 0
)
