package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Absent attribute lists decode as null rather than empty lists.
 */
@Serializable
@Keep
data class SmartResult(
    val checkTime: Long = 0,//硬盘自检时间
    val checkStatus: Int = 0,//硬盘自检结果
    var smartAttrbutes: List<AttributeModel>? = null,//smart列表
    var nvmeAttrbutes: List<NvmeAttributeModel>? = null,//nvme列表
    /** The device is still running a self-check. */
    val isBusy: Boolean = false,
)
