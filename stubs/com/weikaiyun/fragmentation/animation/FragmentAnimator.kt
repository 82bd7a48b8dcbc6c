// Stands for SFragmentation's fragment animator (com.weikaiyun.fragmentation, not served): the
// four animation resources of a fragment transaction, which the app's parcel creator rebuilds.
package com.weikaiyun.fragmentation.animation

class FragmentAnimator(@Suppress("UNUSED_PARAMETER") flags: Int) {
    /** Enter, exit, pop-enter and pop-exit animation resources, in that order. */
    var a = 0
    var b = 0
    var c = 0
    var d = 0
}
