/*
 * Holds one device's identity, network address, firmware and account-reset flags, plus a UI
 * selection flag, as a mutable data class that can travel through kotlinx serialization, Java
 * Serializable or an Android Parcel. writeToParcel flattens every field in one fixed order, and
 * CREATOR is the Parcelable.Creator that Android uses to rebuild instances.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import java.io.Serializable

/**
 * Every constructor parameter has a default, so an instance can be built with no arguments.
 */
@kotlinx.serialization.Serializable
@Keep
data class DeviceModel(
    var deviceName: String = "",

    var deviceType: String = "",

    var deviceId: String = "",

    var deviceNickName: String = "",

    var ip: String = "",

    val mac: String = "",


    var sn: String = "",

    var uuid: String = "",

    var fwVersion: String = "",

    //设备别名
    var alias: String = "",

    var domain: String = "",

    /**
     * 设备在线状态
     */
    var status: Int = 1,

    val port: Int = 0,
    //是否开启wake-on-lan
    var wakeUpStatus: Boolean? = null,

    val isNewGenerationDevice: Int = 0,

    var needResetAccount: String = "",


    var resetToken: String = "",

    //是否为旧版固件
    var isOldFw: Boolean = true,

    //设备是否已初始化
    var isAdminInit: Boolean = false,

    //是否为旧版设备
    var isOldDevice: Boolean = false,

    //是否需要重置账号
    var isNeedResetAccount: Boolean = false,

    //是否为当前设备
    var curDevice: Boolean = false,

    var endpoint: EndPointModel? = null,
    var checked: Boolean = false
) : BaseBean(), Parcelable, Serializable {
    /**
     * Returning 0 declares no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the parcel layout, so the creator must read fields in exactly this order.
     * Adding or reordering a field means changing both sides.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceName)
        dest.writeString(deviceType)
        dest.writeString(deviceId)
        dest.writeString(deviceNickName)
        dest.writeString(ip)
        dest.writeString(mac)
        dest.writeString(sn)
        dest.writeString(uuid)
        dest.writeString(fwVersion)
        dest.writeString(alias)
        dest.writeString(domain)
        dest.writeInt(status)
        dest.writeInt(port)
        // A presence int comes first, so null and false stay distinct: null writes only 0, while
        // false writes 1 and then 0.
        if (wakeUpStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (wakeUpStatus!!) 1 else 0)
        }
        dest.writeInt(isNewGenerationDevice)
        dest.writeString(needResetAccount)
        dest.writeString(resetToken)
        // Booleans are written as ints, with true as 1 and false as 0.
        dest.writeInt(if (isOldFw) 1 else 0)
        dest.writeInt(if (isAdminInit) 1 else 0)
        dest.writeInt(if (isOldDevice) 1 else 0)
        dest.writeInt(if (isNeedResetAccount) 1 else 0)
        dest.writeInt(if (curDevice) 1 else 0)
        // The endpoint's own fields are written inline after its presence flag, before checked.
        if (endpoint == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            endpoint!!.writeToParcel(dest, flags)
        }
        dest.writeInt(if (checked) 1 else 0)
    }


    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceModel> =
            android.support.v4.media.MultiTypeParcelCreator(27) as Parcelable.Creator<DeviceModel>
    }


}

/** Java-style getter form that Kotlin callers write. */
fun DeviceModel.getDeviceId() = deviceId
