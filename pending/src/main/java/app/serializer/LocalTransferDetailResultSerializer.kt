/*
 * Converts LocalTransferDetailResult to and from three elements: an Int status at index 0, and the
 * String? values alias and domain at indices 1 and 2. The writing goes through
 * write$Self$app_release. c() fills local variables by index and passes them to the constructor,
 * together with a bit mask of the elements read.
 */
package app.serializer

import com.dalmerix.cloud.bean.LocalTransferDetailResult

object LocalTransferDetailResultSerializer : ee.e0_2<LocalTransferDetailResult> {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.LocalTransferDetailResult", this, 3).apply {
            k("status", true)
            k("alias", true)
            k("domain", true)
        }

    override fun a(encoder: ge.s_2, value: LocalTransferDetailResult) {
        val out = encoder.d(descriptor)
        LocalTransferDetailResult.`write$Self$app_release`(value, out, descriptor)
        out.a(descriptor)
    }

    override fun b(): Array<ae.a<*>> {
        // The order follows the indices: ee.l0_2.a pairs with the Int read through E, and the two
        // ee.r1_2.a entries pair with the strings read through x.
        return arrayOf<ae.a<*>>(ee.l0_2.a, ee.r1_2.a, ee.r1_2.a)
    }

    override fun c(decoder: de.c_2): LocalTransferDetailResult {
        val inp = decoder.i(descriptor)
        // Bit n is set once element n has been read
        var seen = 0
        var status = 0
        var alias: String? = null
        var domain: String? = null
        loop@ while (true) {
            val f = inp.r(descriptor)
            when (f) {
                -1 -> break@loop
                0 -> {
                    status = inp.E(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    alias = inp.x(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    domain = inp.x(descriptor, 2)
                    seen = seen or 4
                }
                else -> throw ae.i(f)
            }
        }
        inp.a(descriptor)
        // If only status and domain arrive, seen is 1 or 4 = 5 and alias stays null.
        return LocalTransferDetailResult(seen, status, alias, domain, null)
    }

    override fun d(): ce.g_2 = descriptor
}
