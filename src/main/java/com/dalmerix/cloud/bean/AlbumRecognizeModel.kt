/*
 * Holds one album's name, paths, URLs, sample count, timestamps and the edit, checked and showType
 * flags, and is both serializable and parcelable.
 */
package com.dalmerix.cloud.bean

import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so the class can be built with no arguments, and keys missing from
 * decoded input take these defaults.
 */
@Keep
@Serializable
@Parcelize
data class AlbumRecognizeModel(
    var name: String = "",
    var postPath: String = "",
    var pubUrl: String = "",
    var coverUrl: String = "",
    var pubCoverUrl: String = "",
    var id: Int = 0,
    var samples: Int = 0,
    val pinnedAt: Long = 0,
    val createdAt: Long = 0,
    val updatedAt: Long = 0,
    var edit: Boolean = false,
    var checked: Boolean = false,
    var showType: Int = 0,
) : BaseBean(0), Parcelable
