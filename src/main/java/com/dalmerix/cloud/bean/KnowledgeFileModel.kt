/*
 * Describes one knowledge-base file as a data class that can travel through kotlinx serialization,
 * Java serialization or an Android Parcel. writeToParcel flattens the eleven constructor fields in
 * a fixed order, and CREATOR supplies the Parcelable factory.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.serializer.ModelParcelCreator
import java.io.Serializable
import base.BaseBean

/**
 * 知识库文件
 */
@Keep
@kotlinx.serialization.Serializable
data class KnowledgeFileModel(

    var file_name: String = "",
    var file_path: String = "",
    var file_size: Long = 0L,
    val status: Int = 0,
    val chunk_count: Int = 0,
    val first_indexed_at: Long = 0L,
    var last_indexed_at: Long = 0L,
    var file_hash: String = "",
    var pubUrl: String = "",
    var checked: Boolean = false,
    var edit: Boolean = false,
) : BaseBean(), Serializable, Parcelable {

    /** The name the category list's selection handler uses for [edit]. */
    var isEdit: Boolean
        @JvmName("isEditAlias") get() = edit
        /**
         * The JVM names are changed because an isEdit property would otherwise generate a setEdit
         * accessor that clashes with the one generated for edit.
         */
        @JvmName("setEditAlias") set(value) { edit = value }


    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(file_name)
        dest.writeString(file_path)
        dest.writeLong(file_size)
        dest.writeInt(status)
        dest.writeInt(chunk_count)
        dest.writeLong(first_indexed_at)
        dest.writeLong(last_indexed_at)
        dest.writeString(file_hash)
        dest.writeString(pubUrl)
        // Booleans are written as ints, 1 for true and 0 for false; reading the parcel back must
        // follow this exact field order.
        dest.writeInt(if (checked) 1 else 0)
        dest.writeInt(if (edit) 1 else 0)
    }


    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where Android looks for a Parcelable's
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<KnowledgeFileModel> = ModelParcelCreator(4)
    }

}
