/*
 * Holds one decoded page of search results; file_list has no default, so JSON without it fails to
 * decode.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SearchPageResult(
    // 搜索结果数量
    val count: Int = 0,
    // 搜索关键字
    val high_light_character: String = "",
    // 每一页的文件数据
     var file_list: List<FileModel>
)
