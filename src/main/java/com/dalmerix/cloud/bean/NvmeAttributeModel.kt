/*
 * Holds one named attribute with a display name, a value and an integer result, which kotlinx can
 * serialize and Android components can pass to each other as a Parcelable.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class NvmeAttributeModel(
    var cname: String = "",
    var name: String = "",
    var value: String = "",
    var result: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in that same
     * order, so reordering either side would mix up the values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cname)
        dest.writeString(name)
        dest.writeString(value)
        dest.writeInt(result)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NvmeAttributeModel> = object : Parcelable.Creator<NvmeAttributeModel> {
            override fun createFromParcel(parcel: Parcel): NvmeAttributeModel {
                // A null string read from the parcel becomes empty, which matches the constructor
                // defaults.
                return NvmeAttributeModel(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<NvmeAttributeModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
