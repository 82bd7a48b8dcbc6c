package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.serializer.ModelParcelCreator
import base.BaseBean
import kotlinx.serialization.Serializable

/**
 * A file or folder as the device lists it. The keys are the device's own (is_dir, file_type...);
 * every field has a default, so decoding tolerates absent keys.
 */
@Serializable
@Keep
data class FileModel(
    var name: String = "",
    var path: String = "",
    var size: Long = 0L,
    var mtime: Long = 0L,
    var dtime: Long = 0L,
    var is_dir: Int = 0,
    var is_favorites: Int = 0,
    var file_type: Int = 0,
    var lp_value: Int = 0,
    var duration: Int = 0,
    var pubUrl: String = "",
    var isDelete: Boolean = false,
    var shootingDate: Long = 0L,
    var isLocal: Boolean = false,
    var text_type: Int = 0,
    var highlight_name: String = "",
    var label: String = "",
    var unSelectable: Boolean = false,
    var faceId: Int = 0,
    var photoId: Int = 0,
    var checked: Boolean = false,
    var edit: Boolean = false,
    /** The phone file a share-in model uploads (OpenInFileLoader); empty for device files. */
    var uploadFile: String = "",
) : BaseBean(0), Parcelable, java.io.Serializable {

    /** The form the task and album screens build a model in: type = file_type, fullpath = path. */
    constructor(name: String = "", path: String = "", type: Int, isLocal: Boolean = false, fullpath: String = path) :
        this(name = name, path = fullpath, file_type = type, isLocal = isLocal)

    override fun describeContents(): Int = 0

    // Field order must match the order read by CREATOR
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(path)
        dest.writeLong(size)
        dest.writeLong(mtime)
        dest.writeLong(dtime)
        dest.writeInt(is_dir)
        dest.writeInt(is_favorites)
        dest.writeInt(file_type)
        dest.writeInt(lp_value)
        dest.writeInt(duration)
        dest.writeString(pubUrl)
        dest.writeInt(if (isDelete) 1 else 0)
        dest.writeLong(shootingDate)
        dest.writeInt(if (isLocal) 1 else 0)
        dest.writeInt(text_type)
        dest.writeString(highlight_name)
        dest.writeString(label)
        dest.writeInt(if (unSelectable) 1 else 0)
        dest.writeInt(faceId)
        dest.writeInt(photoId)
        dest.writeInt(if (checked) 1 else 0)
        dest.writeInt(if (edit) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileModel> = ModelParcelCreator(1)
    }
}

/** The folder holding the file (the player's subtitle list looks for local subtitles there). */
val FileModel.parent: String? get() = java.io.File(path).parent
