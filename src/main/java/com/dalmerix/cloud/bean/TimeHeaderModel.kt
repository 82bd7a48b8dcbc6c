package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import com.drake.brv.item.ItemHover

/**
 * itemHover starts true and satisfies ItemHover; other fields stay mutable for editing.
 */
@Keep
data class TimeHeaderModel(
    val date: String = "",
    var displayDate: String = "",
    var all: Boolean = false,
    var edit: Boolean = false,
    override var itemHover: Boolean = true,
) : BaseBean(0), ItemHover
