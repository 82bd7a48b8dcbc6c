/*
 * Task row model with fixed type and name, plus a mutable status and count that setters change.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean

@Keep
data class TaskMangerModel(
    val type: Int = 0,
    val name: String = "",
    @set:JvmName("status")
    var status: Int = 0,
    @set:JvmName("count")
    var count: Int = 0//数量
) : BaseBean(0) {
    /**
     * This method can exist only because JvmName renames the generated property setter, so the two
     * signatures do not clash.
     */
    fun setStatus(status: Int) {
        this.status = status
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun getCountText(): String {
        return count.toString()
    }
}
