/*
 * AlbumFileModel holds one album entry, can be serialized with kotlinx.serialization and passed
 * through an Android Parcel, and converts itself into a FileModel. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, because the reads are
 * matched to the writes by position only. The extension functions at the end read and set the
 * mutable properties through method calls.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

/**
 * Every parameter has a default, so an instance can be built with no arguments or from a partial
 * serialized object.
 */
@Serializable
@Keep
data class AlbumFileModel(
    var name: String = "",
    var path: String = "",
    var pubUrl: String = "",
    var isFavorite: Boolean = false,
    val size: Long = 0,
    val fileType: Int = 0,
    val duration: Int = 0,
    val albumRelateId: Int = 0,
    val is_external_disk: Int = 0,
    val shootingDate: Long = 0,
    val modifyDate: Long = 0,
    var label: String = "",
    val is_dir: Int = 0,
    val faceId: Int = 0,
    val photoId: Int = 0,
    var edit: Boolean = false,
    var checked: Boolean = false,
) : BaseBean(0), Parcelable {


    /**
     * is_external_disk, albumRelateId, shootingDate, label, is_dir, edit and checked are not carried
     * over. isFavorite becomes 1 or 0.
     */
    fun toFileModel(): FileModel {

        // Each call builds a new FileModel, so later changes to this model do not change a
        // FileModel that was returned earlier.
        return FileModel(
            name = name,
            path = path,
            size = size,
            mtime = modifyDate,
            file_type = if (fileType == 1) {
                // fileType 1 becomes 3, and every other value, including the default 0, becomes 1.
                3
            } else {
                1
            },
            duration = duration,
            pubUrl = pubUrl,
            is_favorites = if (isFavorite) 1 else 0,
            faceId = faceId,
            photoId = photoId
        )
    }

    /**
     * Returning 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans go out as ints, 1 or 0, and createFromParcel reads them back as != 0. A new field
     * must be written here and read in CREATOR at the same position, or every later value is read
     * into the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(path)
        dest.writeString(pubUrl)
        dest.writeInt(if (isFavorite) 1 else 0)
        dest.writeLong(size)
        dest.writeInt(fileType)
        dest.writeInt(duration)
        dest.writeInt(albumRelateId)
        dest.writeInt(is_external_disk)
        dest.writeLong(shootingDate)
        dest.writeLong(modifyDate)
        dest.writeString(label)
        dest.writeInt(is_dir)
        dest.writeInt(faceId)
        dest.writeInt(photoId)
        dest.writeInt(if (edit) 1 else 0)
        dest.writeInt(if (checked) 1 else 0)
    }

    companion object {
        // Reads the fields in the order writeToParcel writes them
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumFileModel> = object : Parcelable.Creator<AlbumFileModel> {
            // The arguments are positional and follow the constructor's parameter order. A null
            // string read back becomes "".
            override fun createFromParcel(source: Parcel): AlbumFileModel {
                return AlbumFileModel(
                    source.readString() ?: "",
                    source.readString() ?: "",
                    source.readString() ?: "",
                    source.readInt() != 0,
                    source.readLong(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readLong(),
                    source.readLong(),
                    source.readString() ?: "",
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt() != 0,
                    source.readInt() != 0
                )
            }

            // The array's slots start as null, and the caller fills them.
            override fun newArray(size: Int): Array<AlbumFileModel?> {
                return arrayOfNulls(size)
            }
        }

    }

}

/** The setter-call form the page loads use for [AlbumFileModel.edit]. */
fun AlbumFileModel.setEdit(edit: Boolean) {
    this.edit = edit
}

/** The setter-call form the selection handlers use for [AlbumFileModel.checked]. */
fun AlbumFileModel.setChecked(checked: Boolean) {
    // edit and checked are data-class properties, so setting them changes equals and hashCode,
    // which matters while the model is held in a hash-based collection.
    this.checked = checked
}

/** The getter-call forms the selection handlers use. */
fun AlbumFileModel.getLabel() = label

fun AlbumFileModel.getChecked() = checked
