package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean

@Keep
data class BackupAlbumModel(
    var name: String = "",
    var path: String = "",
    var cover: String = "",
    var size: Int = 0,
    var checked: Boolean = false,
) : BaseBean(0)

/** The Java getter form of path that the decompiled handlers call from Kotlin. */
fun BackupAlbumModel.getPath(): String = path
