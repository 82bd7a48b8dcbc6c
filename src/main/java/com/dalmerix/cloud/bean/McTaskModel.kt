/*
 * Serializable snapshot of one file task: its status, progress counters, timing, current file and
 * source and destination paths. It also carries mutable edit and checked flags, which are
 * serialized with it, unlike the transient cancel flag.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class McTaskModel(
    val taskId: Int = 0,
    val status: Int = 0,
    val title: String = "",
    val type: Int = 0,
    val err: Int = 0,
    val completedFiles: Int = 0,
    val completed_dirs: Int = 0,
    val totalFiles: Int = 0,
    val completedBytes: Long = 0,
    val speed: Long = 0,
    val addTime: Long = 0,
    val consumeTime: Long = 0,
    val completedTime: Long = 0,
    val curFile: String = "",
    val curFileTotalBytes: Long = 0,
    val curFileCompletedBytes: Long = 0,
    val isEfs: Boolean = false,
    val srcPath: String = "",
    val desPath: String = "",
    var edit: Boolean = false,
    var checked: Boolean = false
) : BaseBean() {
    /** Set when the user cancels or deletes the task, before its stop/delete request goes out. */
    @kotlinx.serialization.Transient
    var cancelled: Boolean = false

    fun setCancel() {
        cancelled = true
    }
}
