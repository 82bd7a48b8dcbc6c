/*
 * Carries one mapped port number, read from the port_mapped key.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class PortMappedResult(var port_mapped: Int = 0)
