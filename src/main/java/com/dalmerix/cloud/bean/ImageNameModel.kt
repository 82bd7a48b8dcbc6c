/*
 * Pairs a name with an integer img value and a dot flag.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean

@Keep
data class ImageNameModel(val name: String, var img: Int = 0, var dot: Boolean = false) :
    BaseBean(0)
