// Stand-in for BRV's global settings (com.drake.brv, not served).
package com.drake.brv

object BRV {
    /** Variable id under which a data-binding row gets its model; the app's row bindings take 1. */
    @JvmField
    var modelId: Int = 1
}
