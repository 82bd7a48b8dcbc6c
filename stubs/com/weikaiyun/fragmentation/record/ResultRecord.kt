// Stands for SFragmentation's fragment result record (com.weikaiyun.fragmentation, not served):
// a request code, a result code and the result bundle handed back to the starting fragment.
package com.weikaiyun.fragmentation.record

import android.os.Bundle

class ResultRecord(@Suppress("UNUSED_PARAMETER") flags: Int) {
    var a = 0
    var b = 0
    var c: Bundle? = null
}
