/*
 * Converts EnableResult to and from a single Boolean element, enable. a() hands the writing to
 * write$Self$app_release, and c() reads by index until inp.r returns -1.
 */
package app.serializer

import com.dalmerix.cloud.bean.EnableResult

object EnableResultSerializer : ee.e0_2<EnableResult> {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.EnableResult", this, 1).apply {
            k("enable", true)
        }

    override fun a(encoder: ge.s_2, value: EnableResult) {
        val out = encoder.d(descriptor)
        EnableResult.`write$Self$app_release`(value, out, descriptor)
        out.a(descriptor)
    }

    override fun b(): Array<ae.a<*>> {
        return arrayOf<ae.a<*>>(ee.f_2.a)
    }

    override fun c(decoder: de.c_2): EnableResult {
        val inp = decoder.i(descriptor)
        // Set to 1 once the single element has been read
        var seen = 0
        // Stays false, with seen at 0, when enable never appears in the input.
        var enable = false
        loop@ while (true) {
            val f = inp.r(descriptor)
            when (f) {
                -1 -> break@loop
                0 -> {
                    enable = inp.f(descriptor, 0)
                    seen = 1
                }
                else -> throw ae.i(f)
            }
        }
        // inp.a runs only after the loop ends normally, because the throw for an unknown index
        // leaves c() before reaching it.
        inp.a(descriptor)
        return EnableResult(seen, enable, null)
    }

    override fun d(): ce.g_2 = descriptor
}
