/*
 * Writes and reads BindTokenResult, which has a String bindToken at index 0 and an Int expires at
 * index 1. The encode path casts the value and calls the class's write$Self$app_release. The
 * decode path reads indices until -1 and keeps a bitmask of what was read, and the constructor
 * receives that mask together with the values.
 */
package app.serializer

import com.dalmerix.cloud.bean.BindTokenResult

object BindTokenResultSerializer : ee.e0_2 {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.BindTokenResult", this, 2).also {
            it.k("bindToken", true)
            it.k("expires", true)
        }

    override fun a(encoder: ge.s_2, value: Any) {
        val result = value as BindTokenResult
        val output = encoder.d(descriptor)
        BindTokenResult.`write$Self$app_release`(result, output, descriptor)
        output.a(descriptor)
    }

    /**
     * The order of this array (String-side ee.r1_2.a, then ee.l0_2.a) has to match the index order
     * used in the descriptor and in c.
     */
    override fun b(): Array<ae.a> = arrayOf(ee.r1_2.a, ee.l0_2.a)

    override fun c(decoder: de.c_2): Any {
        val input = decoder.i(descriptor)
        // bit n is set once element n has been read
        var seen = 0
        var bindToken: String? = null
        var expires = 0
        loop@while (true) {
            when (val field = input.r(descriptor)) {
                -1 -> break@loop
                0 -> {
                    bindToken = input.x(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    expires = input.E(descriptor, 1)
                    seen = seen or 2
                }
                else -> throw ae.i(field)
            }
        }
        input.a(descriptor)
        // Example: if only expires arrives, bindToken is null and seen is 2.
        return BindTokenResult(seen, bindToken, expires, null)
    }

    override fun d(): ce.g_2 = descriptor
}
