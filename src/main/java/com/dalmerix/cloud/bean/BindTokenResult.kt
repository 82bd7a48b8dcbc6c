/*
 * Carries a bind token and its expiry value. Missing keys decode to the defaults.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BindTokenResult(
    @Keep val bindToken: String = "",

    //过期时间
    @Keep val expires: Int = 0
) {}
