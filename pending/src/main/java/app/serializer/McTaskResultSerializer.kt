/*
 * Writes and reads McTaskResult, which has two Ints, count and policy, and a list named taskList.
 * The serializer for the list comes from McTaskResult.$childSerializers at index 2, and b and c
 * both use that same entry. Writing delegates to write$Self$app_release. Reading gathers the
 * values by index, sets one bit for each, and hands the mask to the constructor.
 */
package app.serializer

import com.dalmerix.cloud.bean.McTaskResult

object McTaskResultSerializer : ee.e0_2 {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.McTaskResult", this, 3).also {
            it.k("count", true)
            it.k("policy", true)
            it.k("taskList", false)
        }

    override fun a(encoder: ge.s_2, value: Any) {
        val result = value as McTaskResult
        val output = encoder.d(descriptor)
        McTaskResult.`write$Self$app_release`(result, output, descriptor)
        output.a(descriptor)
    }

    /**
     * The two ee.l0_2.a entries are for count and policy, which c reads with E. Index 2 takes the
     * list entry from $childSerializers.
     */
    override fun b(): Array<ae.a> = McTaskResult.`$childSerializers`.run { arrayOf(ee.l0_2.a, ee.l0_2.a, this[2].value as ae.a) }

    override fun c(decoder: de.c_2): Any {
        val input = decoder.i(descriptor)
        val childSerializers = McTaskResult.`$childSerializers`
        // bit n is set once element n has been read
        var seen = 0
        var count = 0
        var policy = 0
        var taskList: List<Any?>? = null
        loop@while (true) {
            when (val field = input.r(descriptor)) {
                -1 -> break@loop
                0 -> {
                    count = input.E(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    policy = input.E(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    // The list read so far is passed back in; it starts as null.
                    taskList = input.v(descriptor, 2, childSerializers[2].value as ae.a, taskList) as List<Any?>?
                    seen = seen or 4
                }
                else -> throw ae.i(field)
            }
        }
        input.a(descriptor)
        // Example: if count and taskList arrive but policy does not, seen = 1 or 4 = 5 and policy
        // stays 0.
        return McTaskResult(seen, count, policy, taskList, null)
    }

    override fun d(): ce.g_2 = descriptor
}
