/*
 * Converts UuidPageResult to and from four elements: three Int paging counters and a list of
 * strings. Unlike the other fields, the list's entry comes from UuidPageResult.`$childSerializers`
 * at index 3, and that entry is used both in b() and when decoding uuids.
 */
package app.serializer

import com.dalmerix.cloud.bean.UuidPageResult

object UuidPageResultSerializer : ee.e0_2<UuidPageResult> {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.UuidPageResult", this, 4).apply {
            k("pageCount", true)
            k("pageNum", true)
            k("total", true)
            k("uuids", false)
        }

    override fun a(encoder: ge.s_2, value: UuidPageResult) {
        val out = encoder.d(descriptor)
        UuidPageResult.`write$Self$app_release`(value, out, descriptor)
        out.a(descriptor)
    }

    override fun b(): Array<ae.a<*>> {
        val lazies = UuidPageResult.`$childSerializers`
        // Index 3 in lazies must line up with the uuids element, which is also index 3 in
        // descriptor.
        return arrayOf<ae.a<*>>(ee.l0_2.a, ee.l0_2.a, ee.l0_2.a, lazies[3].value)
    }

    /**
     * Needed for the cast of lazies[3].value to ae.a<List<String>?>, because the compiler cannot
     * check that generic cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun c(decoder: de.c_2): UuidPageResult {
        val inp = decoder.i(descriptor)
        val lazies = UuidPageResult.`$childSerializers`
        // Bit n is set once element n has been read
        var seen = 0
        var pageCount = 0
        var pageNum = 0
        var total = 0
        var uuids: List<String>? = null
        loop@ while (true) {
            val f = inp.r(descriptor)
            when (f) {
                -1 -> break@loop
                0 -> {
                    pageCount = inp.E(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    pageNum = inp.E(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    total = inp.E(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    // The current uuids is passed as the last argument, so a repeated index 3
                    // hands the earlier list to v.
                    uuids = inp.v(descriptor, 3, lazies[3].value as ae.a<List<String>?>, uuids)
                    seen = seen or 8
                }
                else -> throw ae.i(f)
            }
        }
        inp.a(descriptor)
        // If only pageNum and uuids arrive, seen is 2 or 8 = 10, and pageCount and total stay 0.
        return UuidPageResult(seen, pageCount, pageNum, total, uuids, null)
    }

    override fun d(): ce.g_2 = descriptor
}
