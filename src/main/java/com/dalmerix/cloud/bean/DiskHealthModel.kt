package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/** A disk's self-check state (DiskModel.health): isCheck while a check runs. */
@Serializable
@Keep
data class DiskHealthModel(var isCheck: Boolean = false)
