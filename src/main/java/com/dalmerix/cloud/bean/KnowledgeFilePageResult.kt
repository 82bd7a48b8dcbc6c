package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 知识库文件列表（分页）
 */
@Keep
@Serializable
data class KnowledgeFilePageResult(
    val total: Int = 0,
    var list: MutableList<KnowledgeFileModel>
)
