/*
 * Holds one album offered for upload: whether it is video, its name, cover, files, and whether it
 * is checked.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean

@Keep
data class UploadAlbumModel(
    var video: Boolean = false,
    var name: String = "",
    var cover: String = "",
    var files: List<FileModel> = ArrayList(),
    var checked: Boolean = false,
) : BaseBean(0)
