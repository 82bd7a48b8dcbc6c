/*
 * Serializable year, month, count and thumbnail record; every property has a default, so each may
 * be absent.
 */
package com.dalmerix.cloud.bean

import kotlinx.serialization.Serializable
import androidx.annotation.Keep

@Keep
@Serializable
data class YearMonthModel(
    val year: Int = 0,
    val month: Int = 0,
    val count: Int = 0,
    val fileThumb: String = "",
)
