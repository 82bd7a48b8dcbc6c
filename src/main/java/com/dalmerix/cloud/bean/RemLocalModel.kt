/*
 * Holds a remote device's address, login and identity as a serializable, parcelable bean.
 * writeToParcel writes the fields in a fixed order, and buildDeviceModel projects part of them.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable
import app.serializer.ModelParcelCreator

@Serializable
@Keep
data class RemLocalModel(
    var ip: String,
    var account: String = "",
    var pwd: String = "",
    var deviceName: String = "",
    var deviceType: String = "",
    var sn: String = "",
    var curDevice: Boolean = false
) : BaseBean(), Parcelable {

    companion object {
        @JvmField
        val CREATOR = ModelParcelCreator<RemLocalModel>(12)
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ip)
        dest.writeString(account)
        dest.writeString(pwd)
        dest.writeString(deviceName)
        dest.writeString(deviceType)
        dest.writeString(sn)
        // curDevice is written as 1 or 0, after the six strings; any reader must consume the
        // fields in exactly this order.
        dest.writeInt(if (curDevice) 1 else 0)
    }

    /**
     * Only deviceType and sn carry over; ip, credentials, name and curDevice are not passed.
     */
    fun buildDeviceModel(): DeviceModel {
        return DeviceModel(
            deviceType = deviceType,
            sn = sn,
        )
    }
}
