/*
 * Groups a mutable list of TagModel under one letter; tags has no default, so it must be present
 * when decoding.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class LetterTagsModel(
    var letter: String = "",
    var tags: MutableList<TagModel>,
)
