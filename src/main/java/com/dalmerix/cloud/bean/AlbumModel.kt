/*
 * Album entry that can be serialized, parcelled and used as a list item, with getter functions
 * exposing its properties as calls.
 */
package com.dalmerix.cloud.bean

import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import com.drake.brv.item.ItemHover
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an unset entry has an empty name, zero counts and id, and
 * itemHover true.
 */
@Serializable
@Keep
@Parcelize
data class AlbumModel(
    var name: String = "",
    var imageCount: Int = 0,
    var videoCount: Int = 0,
    val id: Int = 0,
    val createDate: Long = 0L,
    var coverUrl: String = "",
    var pubUrl: String = "",
    var dark: Boolean = false,
    var checked: Boolean = false,
    override var itemHover: Boolean = true
) : BaseBean(), ItemHover, Parcelable

// Getter-call forms of the properties, as the album dialogs call them.
fun AlbumModel.getName() = name
fun AlbumModel.getPubUrl() = pubUrl
fun AlbumModel.getCreateDate() = createDate
fun AlbumModel.getImageCount() = imageCount
fun AlbumModel.getVideoCount() = videoCount
