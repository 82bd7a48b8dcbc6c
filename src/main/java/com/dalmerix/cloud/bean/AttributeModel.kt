/*
 * Record that is both Serializable and Parcelable, so one class serves JSON decoding and Android
 * bundles.
 */
package com.dalmerix.cloud.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
@Keep
data class AttributeModel(
    val id: Int = 0,
    var cname: String = "",
    var name: String = "",
    var value: Int = 0,
    var thresh: Int = 0,
    var worst: Int = 0,
    var rawValue: Int = 0,
    var type: String = "",
    var result: Int = 0,
): Parcelable
