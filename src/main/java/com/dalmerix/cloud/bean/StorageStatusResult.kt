/*
 * Holds a storage status reply: status and type codes, the storage mode and several disk uuid
 * lists. Every field has a default, so JSON without a key still decodes.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 存储单元
 */
@Keep
@Serializable
data class StorageStatusResult(
    val status: Int = 0,
    val type: Int = 0,
    var uuid_list: List<String> = emptyList(),//存储盘uuid
    var level: String = "",//存储模式
    var disk_list: List<String>? = null,//存储盘uuid
    var old_disks: List<String>? = null,
    var new_disks: List<String>? = null,

) {

    companion object {

    }

}
