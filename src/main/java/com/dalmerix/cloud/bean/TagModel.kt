/*
 * Holds one tag's name, use time, file count and display flags. It can be decoded with
 * kotlinx.serialization and passed between Android components as a Parcelable or
 * java.io.Serializable. writeToParcel and CREATOR must keep the same field order, because a Parcel
 * stores values without field names.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import java.io.Serializable

/**
 * 标签model
 */
@kotlinx.serialization.Serializable
@Keep
data class TagModel(
    var tag_name: String = "",
    var use_time: Long = 0,
    var tag_file_amount: Int = 0,
    var whole: Boolean = false,
    var top: Boolean = false,
    var bottom: Boolean = false,
    var edit: Boolean = false,
    var checked: Boolean = false,
) : BaseBean(), Parcelable, Serializable {

    /**
     * Writes all eight constructor fields in declaration order. A new field must be written here
     * and read at the same position in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tag_name)
        dest.writeLong(use_time)
        dest.writeInt(tag_file_amount)
        // Each flag is written as an Int, 1 for true and 0 for false. createFromParcel turns any
        // nonzero Int back into true.
        dest.writeInt(if (whole) {
            1
        } else {
            0
        })
        dest.writeInt(if (top) {
            1
        } else {
            0
        })
        dest.writeInt(if (bottom) {
            1
        } else {
            0
        })
        dest.writeInt(if (edit) {
            1
        } else {
            0
        })
        dest.writeInt(if (checked) {
            1
        } else {
            0
        })

    }

    override fun describeContents(): Int = 0

    companion object {

        // Reads the fields in the order writeToParcel writes them
        @JvmField
        val CREATOR: Parcelable.Creator<TagModel> = object : Parcelable.Creator<TagModel> {
            override fun createFromParcel(parcel: Parcel): TagModel {
                // A null name read from the parcel becomes an empty string, which is also the
                // constructor default.
                return TagModel(
                    parcel.readString() ?: "",
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<TagModel?> = arrayOfNulls(size)
        }

    }

}

/** The Java getter form of tag_name that the decompiled handlers call from Kotlin. */
fun TagModel.getTag_name(): String = tag_name
