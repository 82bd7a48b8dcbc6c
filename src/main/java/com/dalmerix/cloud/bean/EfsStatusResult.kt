/*
 * Carries an integer status and pwd_tip, each defaulting when absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class EfsStatusResult(var status:Int = 0, val pwd_tip : String = "")
