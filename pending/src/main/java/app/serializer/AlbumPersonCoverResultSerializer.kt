/*
 * Reads and writes AlbumPersonCoverResult through one descriptor that names its two fields,
 * postPath then coverUrl, and their order matches tags 0 and 1 in c. Writing hands field output to
 * the class's own write$Self$app_release. Reading loops until tag -1, fills the matching field and
 * sets one bit per seen field in a mask passed to the constructor.
 */
package app.serializer

import serial.descriptor.g_2
import com.dalmerix.cloud.bean.AlbumPersonCoverResult
import app.codec.c_2
import ee.e0_2
import ee.e1_2
import ee.r1_2
import ge.s_2

object AlbumPersonCoverResultSerializer : e0_2<AlbumPersonCoverResult> {
    private val descriptor: g_2 =
        e1_2("com.dalmerix.cloud.bean.AlbumPersonCoverResult", this, 2).apply {
            k("postPath", true)
            k("coverUrl", true)
        }

    override fun a(encoder: s_2, value: AlbumPersonCoverResult) {
        val output = encoder.d(descriptor)
        AlbumPersonCoverResult.`write$Self$app_release`(value, output, descriptor)
        output.a(descriptor)
    }

    override fun b(): Array<ae.a<*>> {
        return arrayOf(r1_2.a, r1_2.a)
    }

    override fun c(decoder: c_2): AlbumPersonCoverResult {
        val input = decoder.i(descriptor)
        var reading = true
        // Bit 1 marks postPath and bit 2 marks coverUrl, so a stream holding only coverUrl ends
        // with bits at 2 and postPath null.
        var bits = 0
        var postPath: String? = null
        var coverUrl: String? = null
        while (reading) {
            val readTag = input.r(descriptor)
            if (readTag == -1) {
                reading = false
            } else if (readTag == 0) {
                postPath = input.x(descriptor, 0)
                bits = bits or 1
            } else if (readTag == 1) {
                coverUrl = input.x(descriptor, 1)
                bits = bits or 2
            } else {
                throw ae.i(readTag)
            }
        }
        input.a(descriptor)
        return AlbumPersonCoverResult(bits, postPath, coverUrl, null)
    }

    override fun d(): g_2 = descriptor
}
