/*
 * Converts RkResult to and from two elements, a String? refreshToken and an Int expires. The
 * writing goes through write$Self$app_release, and c() reads the elements by index.
 */
package app.serializer

import com.dalmerix.cloud.bean.RkResult

object RkResultSerializer : ee.e0_2<RkResult> {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.RkResult", this, 2).apply {
            // Both names here are passed false as the second argument to k, where most other
            // descriptors in this package pass true.
            k("refreshToken", false)
            k("expires", false)
        }

    override fun a(encoder: ge.s_2, value: RkResult) {
        val out = encoder.d(descriptor)
        RkResult.`write$Self$app_release`(value, out, descriptor)
        out.a(descriptor)
    }

    override fun b(): Array<ae.a<*>> {
        return arrayOf<ae.a<*>>(ee.r1_2.a, ee.l0_2.a)
    }

    override fun c(decoder: de.c_2): RkResult {
        val inp = decoder.i(descriptor)
        // Bit n is set once element n has been read
        var seen = 0
        var refreshToken: String? = null
        var expires = 0
        loop@ while (true) {
            val f = inp.r(descriptor)
            when (f) {
                -1 -> break@loop
                0 -> {
                    refreshToken = inp.x(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    expires = inp.E(descriptor, 1)
                    seen = seen or 2
                }
                else -> throw ae.i(f)
            }
        }
        inp.a(descriptor)
        // With only expires read, seen is 2 and refreshToken is null; the constructor receives the
        // mask as its first argument.
        return RkResult(seen, refreshToken, expires, null)
    }

    override fun d(): ce.g_2 = descriptor
}
