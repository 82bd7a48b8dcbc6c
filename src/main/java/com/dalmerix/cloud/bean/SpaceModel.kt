/*
 * Describes one storage space or disk: its flags, name, path, device, total and available sizes,
 * and optional nested partitions of the same type. The class can be written through kotlinx
 * serialization, Java serialization and Android parcels.
 */
package com.dalmerix.cloud.bean

import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so decoding succeeds when fields are missing; partitions stays
 * null when absent.
 */
@Keep
@kotlinx.serialization.Serializable
@Parcelize
data class SpaceModel(
    var is_public: Int = 0,
    var is_external: Int = 0,
    var is_disk: Boolean = false,
    var is_system_disk: Int = 0,
    var name: String = "",
    var path: String = "",
    var dev: String = "",
    val total_size: Long = 0,
    val available_size: Long = 0,
    val read_write_status: Int = 1,
    val disk_type: Int = 1,
    val partitions: List<SpaceModel>? = null,
    var level: String? = null,
    var checked: Boolean = false,
) : BaseBean(0), Serializable, Parcelable
