/*
 * Groups the nginx, file transfer and WebDAV HTTP and HTTPS ports; each defaults to zero when
 * absent.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class PortResult(
    val nginx_port: Int = 0,
    val filecloud_transfer_port: Int = 0,
    val webdav_http_port: Int = 0,
    val webdav_https_port: Int = 0
)
