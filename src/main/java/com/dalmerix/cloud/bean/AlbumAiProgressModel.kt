/*
 * Serializable holder for a download's stage, status, byte counts, percentage, error text and
 * upgrade flag.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

/**
 * Every field has a default, and BaseBean is given 0.
 */
@Keep
@Serializable
data class AlbumAiProgressModel(
    var stage: Int = 0,
    var status: Int = 0,
    val downloaded: Long = 0L,//当前下载进度
    val total: Long = 0L,//总下载进度
    val progress: Int = 0,//下载进度百分比
    var err: String = "",//下载错误信息
    var isUpgrade: Boolean = false,//是否升级
) : BaseBean(0)
