/*
 * Holds the all_country_lang string map and matched_config; neither has a default, so decoding
 * fails if either key is missing.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DispatchResult(
    val all_country_lang: Map<String, String>,
    val matched_config: MatchConfigModel
)
