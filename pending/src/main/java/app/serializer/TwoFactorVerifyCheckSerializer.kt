/*
 * Writes and reads TwoFactorVerifyCheck, which has a single Boolean element named enabled, read
 * with f. Writing delegates to the class's write$Self$app_release. Reading loops until index -1
 * and rejects any index other than 0 with a throw.
 */
package app.serializer

import com.dalmerix.cloud.bean.TwoFactorVerifyCheck

object TwoFactorVerifyCheckSerializer : ee.e0_2 {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.TwoFactorVerifyCheck", this, 1).also {
            it.k("enabled", true)
        }

    override fun a(encoder: ge.s_2, value: Any) {
        val check = value as TwoFactorVerifyCheck
        val output = encoder.d(descriptor)
        TwoFactorVerifyCheck.`write$Self$app_release`(check, output, descriptor)
        output.a(descriptor)
    }

    override fun b(): Array<ae.a> = arrayOf(ee.f_2.a)

    override fun c(decoder: de.c_2): Any {
        val input = decoder.i(descriptor)
        // bit n is set once element n has been read
        var seen = 0
        var enabled = false
        loop@while (true) {
            when (val field = input.r(descriptor)) {
                -1 -> break@loop
                0 -> {
                    enabled = input.f(descriptor, 0)
                    // seen is assigned 1 rather than or-ed in; with only one element, the result
                    // is the same.
                    seen = 1
                }
                else -> throw ae.i(field)
            }
        }
        input.a(descriptor)
        // If enabled never arrives, seen is 0 and enabled stays false.
        return TwoFactorVerifyCheck(seen, enabled, null)
    }

    override fun d(): ce.g_2 = descriptor
}
