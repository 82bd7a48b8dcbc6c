/*
 * Carries a single personId, which decodes to 0 when the key is absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class PersonIdResult(
    val personId: Int = 0
)
