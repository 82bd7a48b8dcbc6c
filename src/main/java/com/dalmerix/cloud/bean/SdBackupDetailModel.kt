/*
 * Holds SD card backup settings, serializable by kotlinx.serialization and written to a Parcel by
 * hand.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable
import app.serializer.ModelParcelCreator

/**
 * SD 卡备份配置
 */
@Serializable
@Keep
data class SdBackupDetailModel(
    var enabled: Boolean = false,
    var defaultPath: String = "",
    var defaultSpace: String = "",
) : BaseBean(0), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SdBackupDetailModel> = ModelParcelCreator(13)
    }

    override fun describeContents() = 0

    /**
     * Writes enabled as an int, 1 or 0, then both strings; a parcel must be read back in this same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeString(defaultPath)
        dest.writeString(defaultSpace)
    }
}
