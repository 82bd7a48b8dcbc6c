/*
 * Holds one share entry, with its link, key, counts, timing and password, plus the checked and
 * edit flags, and lets it travel through kotlinx serialization, Java serialization and an Android
 * Parcel. writeToParcel writes all eleven fields in constructor order, and CREATOR reads them back
 * in that same order and type. Adding or reordering a field needs a matching change in both
 * places.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ShareModel(
    var url: String = "",
    var name: String = "",
    var share_key: String = "",
    val file_count: Int = 0,
    val create_time: Long = 0,
    val expire: Int = 0,
    val have_pwd: Int = 0,//是否有密码
    var password: String = "",
    val status: Int = 0,
    var checked: Boolean = false,
    var edit: Boolean = false
) : BaseBean(0), java.io.Serializable, Parcelable {
    companion object {
        // Reads the fields in the order writeToParcel writes them
        @JvmField
        val CREATOR: Parcelable.Creator<ShareModel> = object : Parcelable.Creator<ShareModel> {
            // A null string from the parcel becomes "". checked and edit come back true for any
            // nonzero int.
            override fun createFromParcel(source: Parcel): ShareModel = ShareModel(
                source.readString() ?: "",
                source.readString() ?: "",
                source.readString() ?: "",
                source.readInt(),
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readString() ?: "",
                source.readInt(),
                source.readInt() != 0,
                source.readInt() != 0
            )

            override fun newArray(size: Int): Array<ShareModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * create_time is the only long among the ints. Each read in createFromParcel must use the same
     * type at the same position, or later fields shift.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.url)
        dest.writeString(this.name)
        dest.writeString(this.share_key)
        dest.writeInt(this.file_count)
        dest.writeLong(this.create_time)
        dest.writeInt(this.expire)
        dest.writeInt(this.have_pwd)
        dest.writeString(this.password)
        dest.writeInt(this.status)
        // Parcel has no boolean write here, so true goes out as 1 and false as 0.
        dest.writeInt(if (this.checked) 1 else 0)
        dest.writeInt(if (this.edit) 1 else 0)
    }
}
