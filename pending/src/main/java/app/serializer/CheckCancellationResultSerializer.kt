/*
 * Converts CheckCancellationResult to and from two elements, closeable and reason. The writing is
 * handed to write$Self$app_release, and c() reads the elements by index. The entries from b()
 * follow index order: position 0 pairs with the Boolean read through f, and position 1 with the
 * String? read through x.
 */
package app.serializer

import com.dalmerix.cloud.bean.CheckCancellationResult

object CheckCancellationResultSerializer : ee.e0_2<CheckCancellationResult> {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.CheckCancellationResult", this, 2).apply {
            k("closeable", true)
            k("reason", true)
        }

    override fun a(encoder: ge.s_2, value: CheckCancellationResult) {
        val out = encoder.d(descriptor)
        CheckCancellationResult.`write$Self$app_release`(value, out, descriptor)
        out.a(descriptor)
    }

    override fun b(): Array<ae.a<*>> {
        return arrayOf<ae.a<*>>(ee.f_2.a, ee.r1_2.a)
    }

    override fun c(decoder: de.c_2): CheckCancellationResult {
        val inp = decoder.i(descriptor)
        // Bit n is set once element n has been read
        var seen = 0
        // closeable stays false and reason stays null when their index never appears in the input.
        var closeable = false
        var reason: String? = null
        loop@ while (true) {
            val f = inp.r(descriptor)
            when (f) {
                -1 -> break@loop
                0 -> {
                    closeable = inp.f(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    reason = inp.x(descriptor, 1)
                    seen = seen or 2
                }
                else -> throw ae.i(f)
            }
        }
        inp.a(descriptor)
        // If only reason is read, seen = 2; if both elements are read, seen = 3.
        return CheckCancellationResult(seen, closeable, reason, null)
    }

    override fun d(): ce.g_2 = descriptor
}
