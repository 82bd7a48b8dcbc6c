package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 知识库列表
 */
@Keep
@Serializable
data class KnowledgeListResult(
    val total: Int,
    val list: MutableList<KnowledgeModel>
)
