/*
 * Describes one device by name, type, identifiers, MAC, serial number and online flag, and can
 * travel as JSON, through java.io serialization or in an Android Parcel. writeToParcel writes six
 * strings and then an Int, and CREATOR reads them back in the same order. A field added to one
 * side must be added to the other at the same position.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
@kotlinx.serialization.Serializable
data class BcInfoModel(
    //设备名称
    @Keep val deviceName: String = "",
    @Keep val deviceType: String = "",
    @Keep val deviceId: String = "",
    @Keep val mac: String = "",
    @Keep val sn: String = "",
    @Keep val uuid: String = "",
    @Keep val online: Boolean = true
) : Parcelable, Serializable {
    companion object {
        // Reads the fields in the order writeToParcel writes them
        @JvmField
        val CREATOR: Parcelable.Creator<BcInfoModel> = object : Parcelable.Creator<BcInfoModel> {
            override fun createFromParcel(parcel: Parcel): BcInfoModel {
                // A null string read from the parcel becomes an empty string, which matches the
                // constructor defaults.
                return BcInfoModel(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<BcInfoModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceName)
        dest.writeString(deviceType)
        dest.writeString(deviceId)
        dest.writeString(mac)
        dest.writeString(sn)
        dest.writeString(uuid)
        // The online flag is stored as 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        dest.writeInt(if (online) 1 else 0)
    }
}
