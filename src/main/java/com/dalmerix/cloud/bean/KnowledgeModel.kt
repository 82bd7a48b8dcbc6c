package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import app.serializer.ModelParcelCreator
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class KnowledgeModel(
    val id: String = "",
    val user_id: String = "",
    var name: String = "",
    val description: String = "",
    val is_public: Boolean = false,
    val file_count: Int = 0,
    val total_size: Int = 0,
    val status: String = "",
    val created_at: Long = 0,
    val updated_at: Long = 0,
    var checked: Boolean = false,
) : BaseBean(0), Parcelable {
    companion object {
        // Shared creator; 5 selects this model
        @JvmField
        val CREATOR: Parcelable.Creator<KnowledgeModel> = ModelParcelCreator(5)
    }

    override fun describeContents(): Int = 0

    /**
     * Write order is the parcel format: the reader behind ModelParcelCreator must read these same types
     * in this same order, or later fields come back shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(user_id)
        dest.writeString(name)
        dest.writeString(description)
        // Booleans are written as Int, 1 for true and 0 otherwise.
        dest.writeInt(if (is_public) 1 else 0)
        dest.writeInt(file_count)
        dest.writeInt(total_size)
        dest.writeString(status)
        dest.writeLong(created_at)
        dest.writeLong(updated_at)
        dest.writeInt(if (checked) 1 else 0)
    }
}
