/*
 * Carries a reachability flag, an error type and message, and a latency in milliseconds, both as
 * kotlinx.serialization data and as an Android Parcelable. writeToParcel and CREATOR must agree on
 * field order and types, so adding a field means changing both.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ConnectivityModel(
    var reachable: Boolean = true,
    var error_type: String = "",
    var error_msg: String = "",
    var latency_ms: Float = 0f,
) : Parcelable {
    companion object {
        // Reads the fields in the order writeToParcel writes them
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConnectivityModel> {
            override fun createFromParcel(source: Parcel): ConnectivityModel =
                ConnectivityModel(
                    source.readInt() != 0,
                    source.readString()!!,
                    source.readString()!!,
                    source.readFloat(),
                )

            override fun newArray(size: Int): Array<ConnectivityModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean is stored as an int, 1 for true and 0 for false; the reader treats any
        // nonzero value as true.
        dest.writeInt(if (reachable) 1 else 0)
        dest.writeString(error_type)
        dest.writeString(error_msg)
        dest.writeFloat(latency_ms)
    }
}
