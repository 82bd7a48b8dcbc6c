/*
 * Describes one record decoded with kotlinx.serialization and also passable as
 * java.io.Serializable. Every property has a default, so keys absent from the input decode to
 * empty lists, empty strings or zero.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * pubUrl is the only var, so it can be set after decoding without copying the object.
 */
@Serializable
@Keep
data class RecordModel(
    val aggregation_list: List<FileModel> = listOf(),
    val record_id: Int = 0,
    val cmd: Int = 0,
    val file_count: Int = 0,
    val picture_count: Int = 0,
    val video_count: Int = 0,
    val is_aggregation: Int = 0,
    val nick_name: String = "",
    val record_time: Long = 0,
    //单个文件
    val path: String = "",
    val name: String = "",
    val size: Long = 0,
    val mtime: Long = 0,
    val is_dir: Int = 0,
    val file_type: Int = 0,
    val disk_id: String = "",
    // 扩展字段
    var pubUrl:String = ""
) : java.io.Serializable
