/*
 * Describes a path, whether it exists and a display string, and can be serialized or parcelled;
 * name is derived from path rather than stored.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class PathExistModel(
    var path: String = "",
    var is_exist: Boolean = true,
    var display: String = ""
) : BaseBean(), Parcelable {

    /**
     * Returns the text after the last slash, so "/a/b.txt" gives "b.txt", a path without a slash
     * returns itself, and one ending in a slash gives an empty name.
     */
    val name: String
        get() {
            return path.substringAfterLast("/")
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        // The flag is stored as 1 or 0, and createFromParcel treats any nonzero int as true.
        dest.writeInt(if (is_exist) 1 else 0)
        dest.writeString(display)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PathExistModel> = object : Parcelable.Creator<PathExistModel> {
            override fun createFromParcel(parcel: Parcel): PathExistModel {
                return PathExistModel(
                    parcel.readString() ?: "",
                    parcel.readInt() != 0,
                    parcel.readString() ?: ""
                )
            }

            override fun newArray(size: Int): Array<PathExistModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
