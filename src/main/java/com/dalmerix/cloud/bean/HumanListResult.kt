/*
 * Serializable list of HumanModel entries, with total defaulting to 0.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class HumanListResult(val total: Int = 0, var list: List<HumanModel>)
