/*
 * Serializable response value whose name, downloadUrl and digest each fall back to null when
 * absent.
 */
package com.dalmerix.libs.valravan.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Bin(
    val name: String? = null,
    val downloadUrl: String? = null,
    val digest: String? = null
)
