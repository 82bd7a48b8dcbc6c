/*
 * Serializable key, title and describe strings, each defaulting to empty, passing 0 to BaseBean.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AlbumAiActionModel(var key:String="",var title:String="",var describe:String="") : BaseBean(0) {
}
