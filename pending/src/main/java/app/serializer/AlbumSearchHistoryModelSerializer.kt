/*
 * Writes and reads AlbumSearchHistoryModel, which has an Int historyId at index 0 and a String
 * keyword at index 1. Writing casts the value and delegates to the model's write$Self$app_release.
 * Reading loops over indices until -1, stores each value in a local and sets its bit. It then
 * passes the mask, both values and a trailing null to the model's constructor.
 */
package app.serializer

import com.dalmerix.cloud.bean.AlbumSearchHistoryModel

object AlbumSearchHistoryModelSerializer : ee.e0_2 {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.AlbumSearchHistoryModel", this, 2).also {
            it.k("historyId", true)
            it.k("keyword", true)
        }

    override fun a(encoder: ge.s_2, value: Any) {
        val model = value as AlbumSearchHistoryModel
        val output = encoder.d(descriptor)
        AlbumSearchHistoryModel.`write$Self$app_release`(model, output, descriptor)
        output.a(descriptor)
    }

    /**
     * The entries follow index order: ee.l0_2.a pairs with historyId, which c reads with E, and
     * ee.r1_2.a pairs with keyword, which c reads with x.
     */
    override fun b(): Array<ae.a> = arrayOf(ee.l0_2.a, ee.r1_2.a)

    override fun c(decoder: de.c_2): Any {
        val input = decoder.i(descriptor)
        // bit n is set once element n has been read
        var seen = 0
        var historyId = 0
        var keyword: String? = null
        loop@while (true) {
            when (val field = input.r(descriptor)) {
                -1 -> break@loop
                0 -> {
                    historyId = input.E(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    keyword = input.x(descriptor, 1)
                    seen = seen or 2
                }
                else -> throw ae.i(field)
            }
        }
        input.a(descriptor)
        // If only keyword arrives, historyId stays 0 and seen is 2; if both arrive, seen is 3.
        return AlbumSearchHistoryModel(seen, historyId, keyword, null)
    }

    override fun d(): ce.g_2 = descriptor
}
