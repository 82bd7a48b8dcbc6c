package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

/**
 * SD 备份任务
 */
@Serializable
@Keep
data class SdBackupTaskModel
/**
 * @param checked 编辑模式下，此项是否被选中.
 */
constructor(
    var id: Int = 0,
    var status: Int = 0,
    var sourcePath: String = "",
    var destRoot: String = "",
    var totalFiles: Int = 0,
    var totalFolders: Int = 0,
    var completed: Int = 0,
    var size: Long = 0,
    var progress: Long = 0,
    var speed: Float = 0f,
    var failCode: Int = 0,
    var failReason: String = "",
    var createAt: Long = 0,
    var updateAt: Long = 0,
    var edit: Boolean = false,
    var checked: Boolean = false
) : BaseBean(0) {
    /** Set when the user stops or deletes the task, before its delete request goes out. */
    @kotlinx.serialization.Transient
    var cancelled: Boolean = false

    fun setCancel() {
        cancelled = true
    }
}

/** Java-style getter form that Kotlin callers write. */
fun SdBackupTaskModel.getStatus() = status
