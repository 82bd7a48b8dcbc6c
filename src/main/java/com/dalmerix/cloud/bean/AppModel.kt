/*
 * Describes an app for JSON and for Parcel transfer, where writeToParcel writes fields in an order
 * that CREATOR must read back identically.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AppModel(
    var name: String = "",
    var icon: String = "",
    var appid: String = "",
    var status: Int = 0,
    var is_install: Boolean? = null
) :Parcelable{
    /**
     * Returning 0 flags no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(icon)
        dest.writeString(appid)
        dest.writeInt(status)
        // Null is written as a single 0; otherwise a 1 is written before the value, so true gives
        // 1,1 and false gives 1,0.
        if (is_install == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (is_install!!) 1 else 0)
        }

    }

    companion object {
        // Shared creator; selector 23 builds AppModel instances
        @JvmField
        val CREATOR: Parcelable.Creator<AppModel> = android.support.v4.media.MultiTypeParcelCreator(23) as Parcelable.Creator<AppModel>
    }
}
