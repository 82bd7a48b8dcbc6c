/*
 * Holds one prerequisite of a package: its product code, version and integer rule.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import java.io.Serializable

@kotlinx.serialization.Serializable
@Keep
data class PkgDependModel(
    var proCode: String = "",
    var version: String = "",
    var rule: Int = 0,
): BaseBean(0), Serializable
