/*
 * Holds the state of one backup task: status, current file, progress, speed, error message and
 * file counts. Every property has a default, so kotlinx serialization can decode input that lacks
 * any of these keys.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BackupTaskModel(
    @Keep var status: Int = 0,
    @Keep var curFile: String = "",
    @Keep var progress: Int = 0,
    @Keep var err_msg: String = "",
    @Keep var speed: String = "",
    @Keep var completed_date: Long = 0,
    @Keep var completed_files: Int = 0,
    @Keep var total_files: Int = 0,
    @Keep var backup_all_files: Int = 0,

    ) : BaseBean(0) {

}

/** Java-style getter form that Kotlin callers write. */
fun BackupTaskModel.getStatus() = status
