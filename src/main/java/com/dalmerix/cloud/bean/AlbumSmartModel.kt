/*
 * Album group with a name, a title and recognized items, both serializable and parcelable;
 * writeToParcel and CREATOR must agree on field order.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AlbumSmartModel(
    var name: String = "",
    var title: String = "",
    var list: List<AlbumRecognizeModel> = emptyList()
) : BaseBean(0), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(title)
        // The count goes first so a reader knows how many items follow; an empty list writes only
        // 0.
        dest.writeInt(list.size)
        list.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumSmartModel> = android.support.v4.media.MultiTypeParcelCreator(21) as Parcelable.Creator<AlbumSmartModel>
    }
}
