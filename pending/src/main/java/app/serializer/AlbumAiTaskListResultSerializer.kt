/*
 * Writes and reads AlbumAiTaskListResult, which has a single element named list, through the
 * encoder and decoder parameters. The descriptor is built once, when the object initialises, and
 * every method passes that same instance on. a casts the value and hands writing to the class's
 * own write$Self$app_release, between encoder.d and output.a. c reads element indices until it
 * gets -1 and then builds the result from a bitmask of the elements that arrived.
 */
package app.serializer

import com.dalmerix.cloud.bean.AlbumAiTaskListResult

object AlbumAiTaskListResultSerializer : ee.e0_2 {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.AlbumAiTaskListResult", this, 1).also {
            it.k("list", false)
        }

    override fun a(encoder: ge.s_2, value: Any) {
        val result = value as AlbumAiTaskListResult
        val output = encoder.d(descriptor)
        AlbumAiTaskListResult.`write$Self$app_release`(result, output, descriptor)
        output.a(descriptor)
    }

    /**
     * This returns the same $childSerializers entry that c uses for index 0, so the list element
     * is described in one place.
     */
    override fun b(): Array<ae.a> = arrayOf(AlbumAiTaskListResult.`$childSerializers`[0].value as ae.a)

    override fun c(decoder: de.c_2): Any {
        val input = decoder.i(descriptor)
        val childSerializers = AlbumAiTaskListResult.`$childSerializers`
        // bit n is set once element n has been read
        var seen = 0
        var list: List<Any?>? = null
        loop@while (true) {
            when (val field = input.r(descriptor)) {
                -1 -> break@loop
                0 -> {
                    // The list read so far is passed back in; on the first read it is null.
                    list = input.v(descriptor, 0, childSerializers[0].value as ae.a, list) as List<Any?>?
                    seen = 1
                }
                else -> throw ae.i(field)
            }
        }
        input.a(descriptor)
        // seen is 1 if list arrived and 0 if it did not; an absent list reaches the constructor as
        // null.
        return AlbumAiTaskListResult(seen, list, null)
    }

    override fun d(): ce.g_2 = descriptor
}
