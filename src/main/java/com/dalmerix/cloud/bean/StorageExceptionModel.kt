/*
 * Holds an integer img, a checked flag, and a name and message, which must always be supplied.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean

@Keep
data class StorageExceptionModel(
    var img:Int = 0,
    val name: String,
    val message: String,
    var checked: Boolean = false,
):BaseBean(0)
