package com.dalmerix.cloud.cloud_phone.bean.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * One system upgrade offered for a cloud phone: the package (id, name, version, size, release
 * notes), whether it is forced (2 forced, 3 never shown) and its download/install state
 * (1 and 5 downloading, 6 failed, 7 downloaded and waiting for a restart).
 */
@Keep
@Parcelize
data class UpgradeModel(
    val appId: String,
    val id: Int,
    val name: String,
    val version: String,
    val isForce: Int,
    val size: Long,
    val notes: String,
    val state: Int,
) : Parcelable {
    constructor(appId: String, id: Int, name: String, version: String, isForce: Int, size: Int, notes: String, state: Int) :
        this(appId, id, name, version, isForce, size.toLong(), notes, state)
}
