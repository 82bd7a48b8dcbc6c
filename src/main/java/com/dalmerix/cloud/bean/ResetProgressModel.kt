/*
 * A serializable status and progress pair with fail_reason text; absent fields decode to zero or
 * empty.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ResetProgressModel(
    var status:Int = 0,
    var progress: Int = 0,
    var fail_reason: String = "",
) : BaseBean()
