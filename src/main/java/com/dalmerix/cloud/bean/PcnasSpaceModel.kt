/*
 * Describes one disk's available and used space, identifiers, root and timestamp.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to the declared defaults.
 */
@Serializable
@Keep
data class PcnasSpaceModel (
    var availableSpace: Long = 0,
    var usedSpace : Long = 0,
    var diskId: String = "",
    var diskRoot: String = "",
    var sn: String = "",
    var timestamp: Long = 0
){
}
