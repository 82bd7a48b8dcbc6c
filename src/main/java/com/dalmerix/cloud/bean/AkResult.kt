/*
 * Serializable token result; decoding fails unless both accessToken and exprect appear.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AkResult(var accessToken:String, var exprect:Int) {

}
