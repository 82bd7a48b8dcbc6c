/*
 * Holds a user's local account, cloud contacts, role and ids. It is serializable, and it is also
 * flattened into a Parcel field by field for Android Parcelable transport.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable
import app.serializer.ModelParcelCreator

/**
 * 用户基本信息
 */
@Serializable
@Keep
data class LocalUserModel(
    var local_account: String = "",
    var avatar: String = "",
    var cloud_phone: String = "",
    var cloud_email: String = "",
    var email: String = "",
    var role: Int = 0,
    var user_id: String = "",
    var transfer_user_id: String = ""
) : BaseBean(0), Parcelable {

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Field order must match the order read by CREATOR
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(local_account)
        dest.writeString(avatar)
        dest.writeString(cloud_phone)
        dest.writeString(cloud_email)
        dest.writeString(email)
        // role is the only non-string field, so it is written with writeInt between the fifth and
        // sixth strings.
        dest.writeInt(role)
        dest.writeString(user_id)
        dest.writeString(transfer_user_id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalUserModel> = ModelParcelCreator(6)
    }
}

/** Java-style getter form that Kotlin callers write. */
fun LocalUserModel.getTransfer_user_id() = transfer_user_id

/** Java-style getter form that Kotlin callers write. */
fun LocalUserModel.getRole() = role
