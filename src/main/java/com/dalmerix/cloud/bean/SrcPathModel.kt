/*
 * Pairs a source path with an integer isDir flag; they default to empty and zero.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep

@Keep
data class SrcPathModel(
    var srcPath: String = "",
    var isDir: Int = 0
)
