/*
 * Carries an md5 string and an ossPath; both default to empty when the decoded data omits them.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class UploadLogResult(
    var md5: String = "",
    val ossPath: String = "",
)
