/*
 * Holds an install package's metadata, checksum, status, progress and upgrade rule, and lists its
 * prerequisites as PkgDependModel entries.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import java.io.Serializable

/**
 * Every property has a default, so decoding can omit any field.
 */
@kotlinx.serialization.Serializable
@Keep
data class PkgDetailModel(
    // 安装包名称
    val name: String = "",
    // 版本号
    val version: String = "",
    // 产品编码
    var proCode: String = "",
    var createDate: String = "",
    var creator: String = "",
    var md5: String = "",
    var description: String = "",
    var isNeedVerify: Boolean = false,
    // 安装包状态
    var status: Int = 0,
    // 安装包进度
    var process: Int = 0,
    // 更新规则
    var upgradeRules: Int = 0,
    // 前置依赖
    var dependList: List<PkgDependModel> = emptyList(),
): BaseBean(0), Serializable
