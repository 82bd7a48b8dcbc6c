package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.serializer.ModelParcelCreator
import kotlinx.serialization.Serializable

/** The signed-in user's profile as the cloud returns it and the app stores it. */
@Serializable
@Keep
data class ProfileResult(
    var area: String = "",
    var phone: String = "",
    var email: String = "",
    var nickName: String = "",
    var account: String = "",
    var userId: String = "",
    var userImage: String = "",
) : Parcelable {

    override fun describeContents(): Int = 0

    // Field order must match the order read by CREATOR
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(area)
        dest.writeString(phone)
        dest.writeString(email)
        dest.writeString(nickName)
        dest.writeString(account)
        dest.writeString(userId)
        dest.writeString(userImage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileResult> = ModelParcelCreator(10)
    }
}

/** The names the Me tab reads the profile's nickname and avatar by. */
val ProfileResult.nickname: String get() = nickName
val ProfileResult.avatar: String get() = userImage
