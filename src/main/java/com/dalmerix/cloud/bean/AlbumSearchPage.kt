/*
 * Holds untyped items with an edit flag; unlike the other models here, it is neither serializable
 * nor parcelable.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean

@Keep
data class AlbumSearchPage(
    val items: List<Any> = emptyList(),
    var edit: Boolean = false,
) : BaseBean(0)
