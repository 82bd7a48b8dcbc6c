/*
 * Describes one storage volume as a bean that kotlinx.serialization can decode from JSON and that
 * Android can pass in a Parcel. Parceling is written by hand: writeToParcel emits all sixteen
 * properties in constructor order, and CREATOR reads them back by position, so both must change
 * together whenever a property is added, removed or reordered. The optional md value travels
 * behind a presence flag. Three extension functions at the end give callers getter and setter
 * forms.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON that lacks any of these keys still decodes.
 */
@Serializable
@Keep
data class StorageModel(
    var name: String = "",
    var uuid: String = "",
    var mountpoint: String = "",
    var fstype: String = "",
    var level: String = "",
    var path: String = "",
    var sync_completed: String = "",
    var is_system_disk: Int = 0,
    var sync_finish: Int = 0,

    var created_at: Long = 0,
    var frsize: Long = 0,
    var fssize: Long = 0,

    var status: Int = 0,

    var state: String = "",

    var md: MdModel? = null, // 加入阵列后的信息
    var checked: Boolean = false
) : BaseBean(0) ,Parcelable{

    /**
     * Strings, Ints and Longs go out in constructor order; any mismatch with createFromParcel
     * would shift every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(uuid)
        parcel.writeString(mountpoint)
        parcel.writeString(fstype)
        parcel.writeString(level)
        parcel.writeString(path)
        parcel.writeString(sync_completed)
        parcel.writeInt(is_system_disk)
        parcel.writeInt(sync_finish)
        parcel.writeLong(created_at)
        parcel.writeLong(frsize)
        parcel.writeLong(fssize)
        parcel.writeInt(status)
        parcel.writeString(state)
        // md is encoded as an Int flag, 0 for null and 1 for present, and its own fields follow
        // only when it is present.
        md.let {
            if (it == null) 0 else 1
        }.let { hasMd ->
            parcel.writeInt(hasMd)
            if (hasMd == 1) {
                md!!.writeToParcel(parcel, flags)
            }
        }
        // The Boolean is written as an Int, 1 for true; the reader treats only 1 as true.
        parcel.writeInt(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Parcelable framework
         * looks for it; strings that read back as null become empty.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StorageModel> = object : Parcelable.Creator<StorageModel> {
            // Reads the fields in the order writeToParcel writes them
            override fun createFromParcel(parcel: Parcel): StorageModel = StorageModel(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readInt().let { hasMd ->
                    if (hasMd == 0) null else parcelableCreator<MdModel>().createFromParcel(parcel)
                },
                parcel.readInt() == 1
            )

            // Returns a typed array of the requested size with every slot null.
            override fun newArray(size: Int): Array<StorageModel?> = arrayOfNulls(size)
        }
    }

}

/** Java-style getter form that Kotlin callers write. */
fun StorageModel.getUuid() = uuid

/**
 * Sets the selection flag, which writeToParcel carries as its final Int.
 */
fun StorageModel.setChecked(value: Boolean) { checked = value }

/** The Java getter form of fssize that the decompiled handlers call from Kotlin. */
fun StorageModel.getFssize(): Long = fssize
