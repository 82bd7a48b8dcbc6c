/*
 * Named item with an id and a mutable checked flag, initially false.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean

@Keep
data class AudioCheckModel(
    val name: String,
    val id: Int,
    var checked: Boolean = false,
) : BaseBean(0)
