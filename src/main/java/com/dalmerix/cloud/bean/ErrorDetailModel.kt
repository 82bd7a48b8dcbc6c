/*
 * Holds one error code with its message in several languages, each a separate mutable string.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The defaults let a JSON entry omit the code or any language; a missing code reads as zero.
 */
@Keep
@Serializable
data class ErrorDetailModel(
    var code: Int = 0,
    var err_msg_cn: String = "",
    var err_msg_en: String = "",
    var err_msg_tc: String = "",
    var err_msg_ja: String = "",
    var err_msg_ko: String = "",
    var err_msg_ru: String = "",
    var err_msg_ar: String = "",
    var err_msg_es: String = ""
)
