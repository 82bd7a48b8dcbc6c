/*
 * Writes and reads LatestDomainResult, which has four elements: an Int status followed by the
 * Strings are, alias and domain. The descriptor registers them in that order, and this order is
 * shared by b's array and by c's when branches. Writing delegates to write$Self$app_release.
 * Reading fills the four locals in whatever order the indices come, and any index outside 0 to 3
 * leads to a throw.
 */
package app.serializer

import com.dalmerix.cloud.bean.LatestDomainResult

object LatestDomainResultSerializer : ee.e0_2 {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.LatestDomainResult", this, 4).also {
            it.k("status", true)
            it.k("are", true)
            it.k("alias", true)
            it.k("domain", true)
        }

    override fun a(encoder: ge.s_2, value: Any) {
        val result = value as LatestDomainResult
        val output = encoder.d(descriptor)
        LatestDomainResult.`write$Self$app_release`(result, output, descriptor)
        output.a(descriptor)
    }

    /**
     * These entries are in index order: the Int entry is for status, and the three ee.r1_2.a
     * entries are for are, alias and domain.
     */
    override fun b(): Array<ae.a> = arrayOf(ee.l0_2.a, ee.r1_2.a, ee.r1_2.a, ee.r1_2.a)

    override fun c(decoder: de.c_2): Any {
        val input = decoder.i(descriptor)
        // bit n is set once element n has been read
        var seen = 0
        var status = 0
        var are: String? = null
        var alias: String? = null
        var domain: String? = null
        loop@while (true) {
            when (val field = input.r(descriptor)) {
                -1 -> break@loop
                0 -> {
                    status = input.E(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    are = input.x(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    alias = input.x(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    domain = input.x(descriptor, 3)
                    seen = seen or 8
                }
                else -> throw ae.i(field)
            }
        }
        input.a(descriptor)
        // Example: if only status and domain arrive, seen = 1 or 8 = 9, and are and alias stay
        // null.
        return LatestDomainResult(seen, status, are, alias, domain, null)
    }

    override fun d(): ce.g_2 = descriptor
}
