/*
 * Converts AlbumTagModel to and from five named elements that share one descriptor. a() hands the
 * writing to the model's write$Self$app_release. c() rebuilds the model from the indices returned
 * by inp.r. b() returns one entry per element in index order, so positions 0–2 pair with the
 * String? fields and positions 3–4 with the Int fields.
 */
package app.serializer

import com.dalmerix.cloud.bean.AlbumTagModel

object AlbumTagModelSerializer : ee.e0_2<AlbumTagModel> {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.AlbumTagModel", this, 5).apply {
            k("tagName", true)
            k("coverUrl", true)
            k("pubUrl", true)
            k("count", true)
            k("tagId", true)
        }

    override fun a(encoder: ge.s_2, value: AlbumTagModel) {
        val out = encoder.d(descriptor)
        AlbumTagModel.`write$Self$app_release`(value, out, descriptor)
        out.a(descriptor)
    }

    override fun b(): Array<ae.a<*>> {
        // The order must follow the names given to k in descriptor, because c() also relies on
        // that order: reordering either side pairs an entry with the wrong element index.
        return arrayOf<ae.a<*>>(ee.r1_2.a, ee.r1_2.a, ee.r1_2.a, ee.l0_2.a, ee.l0_2.a)
    }

    override fun c(decoder: de.c_2): AlbumTagModel {
        val inp = decoder.i(descriptor)
        // Bit n is set once element n has been read
        var seen = 0
        var tagName: String? = null
        var coverUrl: String? = null
        var pubUrl: String? = null
        // Elements that are never read keep these defaults: null for the three strings, and 0 for
        // count and tagId.
        var count = 0
        var tagId = 0
        loop@ while (true) {
            val f = inp.r(descriptor)
            when (f) {
                -1 -> break@loop
                0 -> {
                    tagName = inp.x(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    coverUrl = inp.x(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    pubUrl = inp.x(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    count = inp.E(descriptor, 3)
                    seen = seen or 8
                }
                4 -> {
                    tagId = inp.E(descriptor, 4)
                    seen = seen or 0x10
                }
                else -> throw ae.i(f)
            }
        }
        inp.a(descriptor)
        // For input that holds only tagName and count, seen is 1 or 8 = 9, and coverUrl, pubUrl
        // and tagId stay at their defaults.
        return AlbumTagModel(seen, tagName, coverUrl, pubUrl, count, tagId, null)
    }

    override fun d(): ce.g_2 = descriptor
}
