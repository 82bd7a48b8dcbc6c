/*
 * Converts AvatarResult to and from a single element, avatar. a() delegates the writing to
 * write$Self$app_release between encoder.d and out.a, and c() reads indices from inp.r until it
 * returns -1.
 */
package app.serializer

import com.dalmerix.cloud.bean.AvatarResult

object AvatarResultSerializer : ee.e0_2<AvatarResult> {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.AvatarResult", this, 1).apply {
            k("avatar", true)
        }

    override fun a(encoder: ge.s_2, value: AvatarResult) {
        val out = encoder.d(descriptor)
        AvatarResult.`write$Self$app_release`(value, out, descriptor)
        out.a(descriptor)
    }

    override fun b(): Array<ae.a<*>> {
        return arrayOf<ae.a<*>>(ee.r1_2.a)
    }

    override fun c(decoder: de.c_2): AvatarResult {
        val inp = decoder.i(descriptor)
        // Set to 1 once the single element has been read
        var seen = 0
        var avatar: String? = null
        loop@ while (true) {
            val f = inp.r(descriptor)
            when (f) {
                -1 -> break@loop
                0 -> {
                    // If index 0 arrives twice, the second read replaces the first and seen stays
                    // 1.
                    avatar = inp.x(descriptor, 0)
                    seen = 1
                }
                else -> throw ae.i(f)
            }
        }
        inp.a(descriptor)
        // When no element is read, avatar is null and seen is 0.
        return AvatarResult(seen, avatar, null)
    }

    override fun d(): ce.g_2 = descriptor
}
