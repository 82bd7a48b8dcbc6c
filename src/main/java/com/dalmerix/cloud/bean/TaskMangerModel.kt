package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean

@Keep
data class TaskMangerModel(
    val type: Int = 0,
    val name: String = "",
    var status: Int = 0,
    var count: Int = 0//数量
) : BaseBean(0) {
    /**
     * Plain decimal text with no grouping; a negative count keeps its minus sign.
     */
    fun getCountText(): String {
        return count.toString()
    }
}
