/*
 * Parcelable, serializable album tag holding a name, cover and public URLs, a count and an id.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AlbumTagModel(
    val tagName: String = "",
    var coverUrl: String = "",
    var pubUrl: String = "",
    var count: Int = 0,
    val tagId: Int = 0
) : BaseBean(0), Parcelable {
    /**
     * Writes three strings, then two ints, in declaration order; CREATOR must read them back in
     * this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tagName)
        dest.writeString(coverUrl)
        dest.writeString(pubUrl)
        dest.writeInt(count)
        dest.writeInt(tagId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumTagModel> = android.support.v4.media.MultiTypeParcelCreator(22) as Parcelable.Creator<AlbumTagModel>
    }
}
