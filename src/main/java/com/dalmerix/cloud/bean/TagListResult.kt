/*
 * Holds the total tag count and the tag list. tag_list has no default, so decoding fails without
 * it.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 标签
 */
@Keep
@Serializable
data class TagListResult(
    val total_tag_amount: Int = 0,
    var tag_list: List<LetterTagsModel>//标签列表
) {

    companion object {

    }

}
