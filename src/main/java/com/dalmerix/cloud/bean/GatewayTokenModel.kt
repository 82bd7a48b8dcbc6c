/*
 * Serializable wrapper for one gateway token string, which is empty by default.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class GatewayTokenModel(var gatewayToken: String="") : BaseBean(0) {


}
