/*
 * Wraps a single taskId string for serialization. It is empty when the key is absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TaskIdResult(
    val taskId: String = ""
) {

    companion object {

    }

}
