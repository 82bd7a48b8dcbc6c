/*
 * Record of a named group with uuid, level, state, path and member disks, passed between
 * components as a Parcelable or decoded from serialized data.
 */
package com.dalmerix.cloud.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Only disk_list lacks a default, so decoding and construction require it.
 */
@Parcelize
@Keep
@Serializable
data class MdModel(
 var name: String = "",
 var uuid: String = "",
 var raid_disks: Int = 0,
 var level: String = "",
 var state: String = "",
 var path: String = "",
 var disk_list: List<DiskModel>
) : Parcelable
