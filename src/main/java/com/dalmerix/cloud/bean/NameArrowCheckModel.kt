package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean

/**
 * A row of a sort menu: its title, the arrow's direction (up = ascending) and whether it is the
 * chosen row. Not serializable; up and checked change in place as the user taps.
 */
@Keep
data class NameArrowCheckModel(
    val title: String,
    var up: Boolean = false,
    var checked: Boolean = false,
) : BaseBean(0) {
    // The sort dialogs of app.account.DialogBinder name the third value isCheck
    constructor(title: String, isCheck: Boolean) : this(title, false, isCheck)
}
