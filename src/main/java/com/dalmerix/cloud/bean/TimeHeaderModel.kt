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

/** The setter-call forms the album selection handlers use for [TimeHeaderModel.all] / [TimeHeaderModel.edit]. */
fun TimeHeaderModel.setAll(all: Boolean) {
    this.all = all
}

fun TimeHeaderModel.setEdit(edit: Boolean) {
    this.edit = edit
}
