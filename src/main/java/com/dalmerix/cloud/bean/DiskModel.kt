package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DiskModel(
    val id: String = "",
    val name: String = "",
    val path: String = "",
    val model: String = "",
    val disk_path: String = "",
    val dev: String = "",
    val serial: String = "",
    val nick_name: String = "",
    val fs_type: String = "",
    val is_mount: Int = 0,
    val is_format: Int = 0,
    val rw_status: Int = 0,
    val disk_type: Int = 0,
    val is_external_disk: Int = 0,
    val total_capacity: Long = 0L,
    val free_capacity: Long = 0L,
    var is_last_system_disk: Int = 0,
    var healthy: Boolean = true,
    var storage_list: List<StorageModel>? = null,
    var status: Int = 0,
    var missing: Boolean = false,
    var checked: Boolean = false
) : BaseBean(0), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiskModel> = android.support.v4.media.MultiTypeParcelCreator(29) as Parcelable.Creator<DiskModel>
    }

    // Read by the storage mode screen: controller vendor id, health state (0 good, 1 attention,
    // other bad) and the disk uuid sent when a pool is created
    var vender_id: Int = 0
    var health_status: Int = 0
    var uuid: String? = null

    /** The disk's self-check state as the health check screen keeps it (isCheck: a check is running). */
    var health: DiskHealthModel? = null

    override fun describeContents() = 0

    /**
     * The write sequence is the parcel layout: any reader must take the same fields in this exact
     * order, so adding or reordering a field means changing both sides.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(path)
        dest.writeString(model)
        dest.writeString(disk_path)
        dest.writeString(dev)
        dest.writeString(serial)
        dest.writeString(nick_name)
        dest.writeString(fs_type)
        dest.writeInt(is_mount)
        dest.writeInt(is_format)
        dest.writeInt(rw_status)
        dest.writeInt(disk_type)
        dest.writeInt(is_external_disk)
        dest.writeLong(total_capacity)
        dest.writeLong(free_capacity)
        dest.writeInt(is_last_system_disk)
        // Booleans are written as ints, 1 for true and 0 for false.
        dest.writeInt(if (healthy) 1 else 0)
        //开始实现自己的序列化
        if (storage_list == null) {
            // A leading 0 means a null list. A leading 1 is followed by the size and then each
            // element inline, so an empty list stays distinct from null.
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(storage_list!!.size)
            storage_list!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(status)
        dest.writeInt(if (missing) 1 else 0)
        dest.writeInt(if (checked) 1 else 0)
        dest.writeInt(vender_id)
        dest.writeInt(health_status)
        dest.writeString(uuid)
        // As the list: a leading 0 for no health, else 1 and its isCheck.
        dest.writeInt(if (health == null) 0 else 1)
        health?.let { dest.writeInt(if (it.isCheck) 1 else 0) }
    }
}

/** The Java getter form of total_capacity that the decompiled handlers call from Kotlin. */
fun DiskModel.getTotal_capacity(): Long = total_capacity
/** Java-style getter form that Kotlin callers write. */
fun DiskModel.getMissing() = missing

fun DiskModel.getDisk_path() = disk_path
