/*
 * Suspend frame: invokeSuspend stores the resumed result, sets the sign bit of labelBits, and
 * passes itself back to d_2.u.
 */
package me

import com.bumptech.glide.d_2
import kotlin.jvm.internal.r_2

class DataContinuation(completion: app.coroutines.Continuation<*>) : app.coroutines.internal.Continuation(completion) {
    var continuation: r_2? = null
    var result: Any? = null
    var labelBits: Int = 0

    public override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Only the top bit is set; the lower label bits are kept.
        this.labelBits = this.labelBits or Int.MIN_VALUE
        return d_2.u(null, this)
    }
}
