/*
 * Carries one progress integer, which decoding sets to 0 when it is absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ProgressResult(val progress: Int = 0)
