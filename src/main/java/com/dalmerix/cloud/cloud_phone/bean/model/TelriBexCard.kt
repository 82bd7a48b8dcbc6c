package com.dalmerix.cloud.cloud_phone.bean.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import state.PhoneState

/**
 * One card of the cloud phone list: the phone, its state, its upgrade progress and the time and
 * date the list shows on a started card.
 */
@Keep
@Serializable
@Parcelize
data class TelriBexCard(
    val appId: String = "",
    val name: String = "",
    val status: PhoneState = PhoneState.DEFAULT,
    val otaName: String = "",
    val version: String = "",
    val upgradeProgress: Int = 0,
    val timeText: String = "",
    val formatted: String = "",
) : Parcelable {
    val time get() = timeText
    val date get() = formatted
}
