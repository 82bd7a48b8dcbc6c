/*
 * A search type entry with a name, two image ints, icon visibility and a mutable checked flag.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean

@Keep
data class SearchTypeModel(
    val name: String,
    var img: Int = 0,
    var imgSelect: Int = 0,
    var showIcon: Boolean = true,
    var checked: Boolean = false,
) : BaseBean(0)
