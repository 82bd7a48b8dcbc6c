/*
 * Describes a phone-list payload decoded with kotlinx.serialization, where every field defaults to
 * null so that missing keys decode instead of failing.
 */
package com.dalmerix.cloud.cloud_phone.bean.vo

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * A null phone list means the key was absent or null, so callers must handle null as well as an
 * empty list.
 */
@Serializable
@Keep
data class PhoneListVO(
    val phone: List<Phone>? = null
) {

    @Serializable
    @Keep
    data class Phone(
        val composeId: String? = null,
        val appId: String? = null,
        val name: String? = null,
        val status: Int? = null,
        val statusReason: Int? = null,
        val tcpPort: List<Int>? = null,
        val tcpPorts: TcpPorts? = null,
        val wsScrcpyUrl: String? = null,
        val mountPath: MountPath? = null,
        val otaName: String? = null,
        val version: String? = null
    ) {

        /**
         * Having no SerialName, the snake_case property names are themselves the expected JSON
         * keys.
         */
        @Serializable
        @Keep
        data class TcpPorts(
            val adb: Int? = null,
            val adb_mapped: Int? = null,
            val rtp: Int? = null,
            val rtp_mapped: Int? = null,
            val rtcp: Int? = null,
            val rtcp_mapped: Int? = null
        )

        /**
         * All three paths are optional strings.
         */
        @Serializable
        @Keep
        data class MountPath(
            val dstPath: String? = null,
            val srcPath: String? = null,
            val virtualPath: String? = null
        )
    }

}
