/*
 * Converts PortMappedResult to and from a single Int element named port_mapped. a() wraps
 * write$Self$app_release between encoder.d and out.a, and c() reads index 0 through E.
 */
package app.serializer

import com.dalmerix.cloud.bean.PortMappedResult

object PortMappedResultSerializer : ee.e0_2<PortMappedResult> {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.PortMappedResult", this, 1).apply {
            k("port_mapped", true)
        }

    override fun a(encoder: ge.s_2, value: PortMappedResult) {
        val out = encoder.d(descriptor)
        PortMappedResult.`write$Self$app_release`(value, out, descriptor)
        out.a(descriptor)
    }

    override fun b(): Array<ae.a<*>> {
        return arrayOf<ae.a<*>>(ee.l0_2.a)
    }

    override fun c(decoder: de.c_2): PortMappedResult {
        val inp = decoder.i(descriptor)
        // Set to 1 once the single element has been read
        var seen = 0
        // Remains 0, with seen at 0, when port_mapped is absent, so a missing value and an
        // explicit 0 differ only in seen.
        var portMapped = 0
        loop@ while (true) {
            val f = inp.r(descriptor)
            when (f) {
                -1 -> break@loop
                0 -> {
                    portMapped = inp.E(descriptor, 0)
                    seen = 1
                }
                else -> throw ae.i(f)
            }
        }
        inp.a(descriptor)
        // The trailing null is typed as ee.m1_2? for this constructor call.
        return PortMappedResult(seen, portMapped, null as ee.m1_2?)
    }

    override fun d(): ce.g_2 = descriptor
}
