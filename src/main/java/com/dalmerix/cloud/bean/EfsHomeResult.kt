/*
 * Carries one efs_home string, left empty when the key is absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class EfsHomeResult(var efs_home:String = "")
