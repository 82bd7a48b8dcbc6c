/*
 * Writes and reads DateRecordsModel, which has a String date and a list named records. The
 * serializer for the list comes from the class's $childSerializers at index 1. The date uses a
 * fixed ee.r1_2.a entry. Writing delegates to write$Self$app_release, and reading rebuilds the
 * model from the values it collected and a bitmask of present indices.
 */
package app.serializer

import com.dalmerix.cloud.bean.DateRecordsModel

object DateRecordsModelSerializer : ee.e0_2 {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.DateRecordsModel", this, 2).also {
            it.k("date", true)
            it.k("records", false)
        }

    override fun a(encoder: ge.s_2, value: Any) {
        val model = value as DateRecordsModel
        val output = encoder.d(descriptor)
        DateRecordsModel.`write$Self$app_release`(model, output, descriptor)
        output.a(descriptor)
    }

    /**
     * Only index 1 of $childSerializers is used here. Index 0 is replaced by the fixed ee.r1_2.a,
     * which matches the x call that c uses for date.
     */
    override fun b(): Array<ae.a> = DateRecordsModel.`$childSerializers`.run { arrayOf(ee.r1_2.a, this[1].value as ae.a) }

    override fun c(decoder: de.c_2): Any {
        val input = decoder.i(descriptor)
        val childSerializers = DateRecordsModel.`$childSerializers`
        // bit n is set once element n has been read
        var seen = 0
        var date: String? = null
        var records: List<Any?>? = null
        loop@while (true) {
            when (val field = input.r(descriptor)) {
                -1 -> break@loop
                0 -> {
                    date = input.x(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    // The same $childSerializers[1] entry that b returns is used here, with the
                    // records read so far (initially null) passed back in.
                    records = input.v(descriptor, 1, childSerializers[1].value as ae.a, records) as List<Any?>?
                    seen = seen or 2
                }
                else -> throw ae.i(field)
            }
        }
        input.a(descriptor)
        // Example: if only date arrives, seen is 1 and records is null.
        return DateRecordsModel(seen, date, records, null)
    }

    override fun d(): ce.g_2 = descriptor
}
