/*
 * Serializable wrapper for one bind flag, which is false when absent from input.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CheckBindResult(val isBind: Boolean = false)
