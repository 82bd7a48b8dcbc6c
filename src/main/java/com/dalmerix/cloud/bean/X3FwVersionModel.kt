/*
 * Mutable serializable firmware version text, empty by default, with BaseBean as supertype.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class X3FwVersionModel(
    var fw_version:String = ""
): BaseBean()
