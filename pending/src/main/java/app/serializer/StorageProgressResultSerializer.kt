/*
 * Writes and reads StorageProgressResult, which has two Ints, progress at index 0 and status at
 * index 1. Writing delegates to the class's write$Self$app_release. Reading collects both values
 * by index and records each in a bitmask, and any other index leads to a throw.
 */
package app.serializer

import com.dalmerix.cloud.bean.StorageProgressResult

object StorageProgressResultSerializer : ee.e0_2 {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.StorageProgressResult", this, 2).also {
            it.k("progress", false)
            it.k("status", false)
        }

    override fun a(encoder: ge.s_2, value: Any) {
        val result = value as StorageProgressResult
        val output = encoder.d(descriptor)
        StorageProgressResult.`write$Self$app_release`(result, output, descriptor)
        output.a(descriptor)
    }

    /**
     * There is one Int entry per element, in index order: progress first and then status.
     */
    override fun b(): Array<ae.a> = arrayOf(ee.l0_2.a, ee.l0_2.a)

    override fun c(decoder: de.c_2): Any {
        val input = decoder.i(descriptor)
        // bit n is set once element n has been read
        var seen = 0
        var progress = 0
        var status = 0
        loop@while (true) {
            when (val field = input.r(descriptor)) {
                -1 -> break@loop
                0 -> {
                    progress = input.E(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    status = input.E(descriptor, 1)
                    seen = seen or 2
                }
                else -> throw ae.i(field)
            }
        }
        input.a(descriptor)
        // Example: if only status arrives, seen = 2 and progress stays 0; if neither arrives, seen
        // = 0.
        return StorageProgressResult(seen, progress, status, null)
    }

    override fun d(): ce.g_2 = descriptor
}
