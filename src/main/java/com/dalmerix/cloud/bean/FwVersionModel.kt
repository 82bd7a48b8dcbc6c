/*
 * Serializable record of a product's version, with description, size and publish date.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class FwVersionModel(var product_id: String = "", var version: String = "", var description: String = "", var size: Long = 0, var publish_date: Long =0)
