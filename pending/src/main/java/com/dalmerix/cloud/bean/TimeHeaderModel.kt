package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import item.HoverItem

/**
 * itemHover starts true and satisfies HoverItem; other fields stay mutable for editing.
 */
@Keep
data class TimeHeaderModel(
    val date: String = "",
    var displayDate: String = "",
    var all: Boolean = false,
    var edit: Boolean = false,
    override var itemHover: Boolean = true,
) : BaseBean(0), HoverItem
