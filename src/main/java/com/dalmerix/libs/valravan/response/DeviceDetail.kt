/*
 * Holds a device record decoded by kotlinx.serialization, with the extra and params keys mapped to
 * nested Extra and Params; every field defaults to null, so absent keys decode without error.
 */
package com.dalmerix.libs.valravan.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class DeviceDetail(
    val name: String? = null,
    val deviceid: String? = null,
    val apikey: String? = null,
    val productModel: String? = null,
    val devicekey: String? = null,
    val online: Boolean? = null,
    val extra: Extra? = null,
    val params: Params? = null
) {
    /**
     * Here uiid decodes as an Int, unlike the String uiid in DeviceInfo.
     */
    @Keep
    @Serializable
    data class Extra(
        val model: String? = null,
        val mac: String? = null,
        val apmac: String? = null,
        val uiid: Int? = null
    )

    @Keep
    @Serializable
    data class Params(
        val version: Int? = null,
        val bssid: String? = null,
        val fwVersion: String? = null,
        val rssi: Int? = null,
        val ssid: String? = null
    )
}
