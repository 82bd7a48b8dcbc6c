/*
 * Serializable samples, eps and score values; each missing field decodes as zero.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AlbumAiFaceSettingResult(var samples:Int=0,var eps:Float=0f,var score:Float=0f) {
}
