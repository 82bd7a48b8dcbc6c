/*
 * Serializable result pairing a metahuman_id with its list of kb_ids.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class HumanKnowledgeResult(
    val metahuman_id: String = "",
    var kb_ids: List<String>
)
