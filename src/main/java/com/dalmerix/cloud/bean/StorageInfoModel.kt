/*
 * Carries five text fields describing one storage entry, all defaulting to empty so kotlinx
 * decoding fills absent keys with empty strings.
 */
package com.dalmerix.cloud.bean

import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Keep
@Serializable
@Parcelize
data class StorageInfoModel(
    var name: String="",
    var mode:String="",
    var disks:String="",
    var availableSpace:String="",
    var dataLoss:String="",
) : Parcelable,BaseBean(0)
