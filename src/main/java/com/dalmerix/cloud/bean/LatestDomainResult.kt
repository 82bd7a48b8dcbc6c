/*
 * Serializable result holding an Int status and the are, alias and domain strings; every field has
 * a default, so absent keys still decode.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class LatestDomainResult(
    val status: Int = 0,
    val are: String = "",
    val alias: String = "",
    val domain: String = "",
)
