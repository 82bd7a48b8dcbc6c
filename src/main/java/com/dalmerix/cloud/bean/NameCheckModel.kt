package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean

/**
 * A row of a single-choice list (play speed, bitrate): the text shown and whether it is the
 * chosen one; checked always starts false.
 */
@Keep
data class NameCheckModel(
    val name: String,
    var checked: Boolean = false,
) : BaseBean(0)
