/*
 * Serializable list of apps, each an Image with composeId and name.
 */
package com.dalmerix.cloud.cloud_phone.bean.vo

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ImageListVO(
    val apps: List<Image>? = null
) {
    /**
     * Either field may be null when absent.
     */
    @Serializable
    @Keep
    data class Image(
        val composeId: String? = null,
        val name: String? = null
    )
}
