/*
 * Holds a sign-in policy decoded from JSON: email and phone flags, a primary value and prefixes.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AuthPolicyModel(
    val allow_email: Boolean = false,
    val allow_phone: Boolean = false,
    var primary: String = "",
    val prefixes: List<String> = emptyList(),
) : BaseBean(0)
