/*
 * Pairs a search history entry's numeric id with its keyword; it is serializable and parcelable,
 * and defaults to 0 and an empty string.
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
data class AlbumSearchHistoryModel(
    var historyId: Int = 0,
    var keyword: String = "",
) : BaseBean(0), Parcelable
