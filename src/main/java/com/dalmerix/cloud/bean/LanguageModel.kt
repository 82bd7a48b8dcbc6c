/*
 * Serializable language entry with lang and language_tag strings and a mutable checked flag; every
 * field has a default, so absent keys still decode.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class LanguageModel(
    val lang: String = "",
    val language_tag: String = "",
    var checked: Boolean = false,
) : BaseBean(0)
