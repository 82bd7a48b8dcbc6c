/*
 * Serializable holder for a single integer action, defaulting to 0 when absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ActionInt(var action:Int=0) {
}
