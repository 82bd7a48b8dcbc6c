/*
 * Writes and reads RecordPageResult, which has two Ints, count and total_count, and a list named
 * record_list. The encode path casts the value and calls the class's write$Self$app_release. The
 * decode path reads indices until -1 and reads the list with $childSerializers[2]. It then builds
 * the result from the collected values and a bitmask of the indices seen.
 */
package app.serializer

import com.dalmerix.cloud.bean.RecordPageResult

object RecordPageResultSerializer : ee.e0_2 {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.RecordPageResult", this, 3).also {
            it.k("count", true)
            // The registered names are snake_case while the locals in c are camelCase. Only the
            // index position ties a name to its local.
            it.k("total_count", true)
            it.k("record_list", false)
        }

    override fun a(encoder: ge.s_2, value: Any) {
        val result = value as RecordPageResult
        val output = encoder.d(descriptor)
        RecordPageResult.`write$Self$app_release`(result, output, descriptor)
        output.a(descriptor)
    }

    /**
     * Index 2 comes from $childSerializers, and the same entry is used in c, so both stay in step.
     */
    override fun b(): Array<ae.a> = RecordPageResult.`$childSerializers`.run { arrayOf(ee.l0_2.a, ee.l0_2.a, this[2].value as ae.a) }

    override fun c(decoder: de.c_2): Any {
        val input = decoder.i(descriptor)
        val childSerializers = RecordPageResult.`$childSerializers`
        // bit n is set once element n has been read
        var seen = 0
        var count = 0
        var totalCount = 0
        var recordList: List<Any?>? = null
        loop@while (true) {
            when (val field = input.r(descriptor)) {
                -1 -> break@loop
                0 -> {
                    count = input.E(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    totalCount = input.E(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    recordList = input.v(descriptor, 2, childSerializers[2].value as ae.a, recordList) as List<Any?>?
                    seen = seen or 4
                }
                else -> throw ae.i(field)
            }
        }
        input.a(descriptor)
        // Example: if only record_list arrives, seen = 4, while count and totalCount stay 0.
        return RecordPageResult(seen, count, totalCount, recordList, null)
    }

    override fun d(): ce.g_2 = descriptor
}
