/*
 * Carries four endpoint strings as one immutable value that can be parcelled, Java-serialized or
 * encoded with kotlinx.
 */
package com.dalmerix.cloud.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Each field defaults to an empty string, so a missing key still decodes.
 */
@Keep
@Parcelize
@Serializable
data class EndPointModel(
    val endpoint: String = "",
    val emqxEndpoint: String = "",
    val p2pEndpoint: String = "",
    val p2pTunnelEndpoint: String = "",
) : Parcelable, java.io.Serializable
