/*
 * Carries one enable flag, read as false when the key is missing.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class EnableResult(var enable:Boolean = false)
