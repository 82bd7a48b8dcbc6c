/*
 * Serializable record of one task's status, error, progress counts and sizes. Every property has a
 * default, so absent keys decode to zero, an empty string or false. Property names serve as the
 * serialized keys as written, since none carries a serial name.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

/**
 * It extends BaseBean with the constructor argument 0. consume_path, edit and checked are the only
 * mutable properties.
 */
@Keep
@Serializable
data class UdTaskModel(
    val id: Int = 0,                // 任务id
    val status: Int = 0,            // 状态
    val task_name: String = "",     // 任务名称
    val type: Int = 0,              // 任务类型
    val is_dir: Int = 0,            // 是否是文件夹
    val err_no: Int = 0,            // 错误码
    val err_msg: String = "",       // 错误信息
    val speed: Long = 0,
    val completed_date: Long = 0,   // 完成日期
    var consume_path: String = "",     // 任务路径
    val space_id: String = "",      // 空间id
    val completed_files: Int = 0,   // 完成文件个数
    val total_files: Int = 0,       // 总文件个数
    val completed_size: Long = 0,   //  完成文件大小
    val total_size: Long = 0,       //  总文件大小
    val src: String = "",
    val des: String = "",
    var edit: Boolean = false,
    var checked: Boolean = false
) : BaseBean(0)
