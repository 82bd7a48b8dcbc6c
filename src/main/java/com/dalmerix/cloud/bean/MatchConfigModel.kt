/*
 * Serializable configuration record that pairs language, region and a mutable endpoint with a
 * required auth policy.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class MatchConfigModel(
    val lang: String = "",
    val region: String = "",
    var endpoint: String = "",
    val auth_policy: AuthPolicyModel
) : BaseBean()
