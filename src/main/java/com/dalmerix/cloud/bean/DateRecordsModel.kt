/*
 * Groups RecordModel entries under a date string; records has no default, so it is required.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DateRecordsModel(
  var date: String = "",
  var records: List<RecordModel>,
) {
    companion object
}
