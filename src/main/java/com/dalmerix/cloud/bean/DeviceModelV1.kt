/*
 * Holds one device's identity, addresses, firmware, status and selection flags, serializable as
 * kotlinx JSON, Java Serializable or an Android Parcel. Parcel output is written by hand below,
 * while reading goes through the shared CREATOR.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MultiTypeParcelCreator
import androidx.annotation.Keep
import base.BaseBean
import java.io.Serializable

@Keep
@kotlinx.serialization.Serializable
data class DeviceModelV1(
    var deviceName: String = "",
    var deviceType: String = "",
    var deviceId: String = "",
    var deviceNickName: String = "",
    var ip: String = "",
    val mac: String = "",
    var sn: String = "",
    var uuid: String = "",
    var fwVersion: String = "",
    val status: Int = 1,
    var curDevice: Boolean = false,
    var checked: Boolean = false
) : BaseBean(), Parcelable, Serializable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceModelV1> = MultiTypeParcelCreator(28) as Parcelable.Creator<DeviceModelV1>
    }

    override fun describeContents() = 0
    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // Order is fixed: nine strings, then status, then the two flags; the parcel reader must
        // consume fields in this same order, so reordering here breaks it.
        dest.writeString(deviceName)
        dest.writeString(deviceType)
        dest.writeString(deviceId)
        dest.writeString(deviceNickName)
        dest.writeString(ip)
        dest.writeString(mac)
        dest.writeString(sn)
        dest.writeString(uuid)
        dest.writeString(fwVersion)
        dest.writeInt(status)
        // Booleans go out as ints: true becomes 1, false 0.
        dest.writeInt(if (curDevice) 1 else 0)
        dest.writeInt(if (checked) 1 else 0)
    }
}
