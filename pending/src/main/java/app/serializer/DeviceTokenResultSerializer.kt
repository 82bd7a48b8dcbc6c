/*
 * Converts DeviceTokenResult to and from nine elements named in snake_case, such as
 * transfer_user_id, while the local variables use camelCase. The writing is handed to
 * write$Self$app_release. c() reads elements by index until inp.r returns -1 and builds a nine-bit
 * mask of the ones that arrived. Three of the nine are Booleans read through f, and the other six
 * are String? values read through x.
 */
package app.serializer

import com.dalmerix.cloud.bean.DeviceTokenResult

object DeviceTokenResultSerializer : ee.e0_2<DeviceTokenResult> {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.DeviceTokenResult", this, 9).apply {
            k("kid", true)
            k("transfer_user_id", true)
            k("is_support_otp", true)
            k("two_factor_enabled", true)
            k("temp_token", true)
            k("trusted_device", true)
            k("two_factor_contact", true)
            k("two_factor_contact_type", true)
            k("two_factor_area", true)
        }

    override fun a(encoder: ge.s_2, value: DeviceTokenResult) {
        val out = encoder.d(descriptor)
        DeviceTokenResult.`write$Self$app_release`(value, out, descriptor)
        out.a(descriptor)
    }

    override fun b(): Array<ae.a<*>> {
        // Positions match element indices: ee.f_2.a sits at 2, 3 and 5, which are the Boolean
        // elements, and ee.r1_2.a sits at the six String? positions.
        return arrayOf<ae.a<*>>(
            ee.r1_2.a, ee.r1_2.a, ee.f_2.a, ee.f_2.a,
            ee.r1_2.a, ee.f_2.a, ee.r1_2.a, ee.r1_2.a, ee.r1_2.a
        )
    }

    override fun c(decoder: de.c_2): DeviceTokenResult {
        val inp = decoder.i(descriptor)
        // Bit n is set once element n has been read
        var seen = 0
        var kid: String? = null
        var transferUserId: String? = null
        // The Booleans default to false and the strings to null when their index is absent.
        var isSupportOtp = false
        var twoFactorEnabled = false
        var tempToken: String? = null
        var trustedDevice = false
        var twoFactorContact: String? = null
        var twoFactorContactType: String? = null
        var twoFactorArea: String? = null
        loop@ while (true) {
            val f = inp.r(descriptor)
            when (f) {
                -1 -> break@loop
                0 -> {
                    kid = inp.x(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    transferUserId = inp.x(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    isSupportOtp = inp.f(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    twoFactorEnabled = inp.f(descriptor, 3)
                    seen = seen or 8
                }
                4 -> {
                    tempToken = inp.x(descriptor, 4)
                    seen = seen or 0x10
                }
                5 -> {
                    trustedDevice = inp.f(descriptor, 5)
                    seen = seen or 0x20
                }
                6 -> {
                    twoFactorContact = inp.x(descriptor, 6)
                    seen = seen or 0x40
                }
                7 -> {
                    twoFactorContactType = inp.x(descriptor, 7)
                    seen = seen or 0x80
                }
                8 -> {
                    twoFactorArea = inp.x(descriptor, 8)
                    // The last flag is 0x100, which is bit 8, so an input with every element read
                    // gives seen = 0x1FF = 511.
                    seen = seen or 0x100
                }
                else -> throw ae.i(f)
            }
        }
        inp.a(descriptor)
        // For input with only kid, temp_token and trusted_device, seen is 1 or 0x10 or 0x20 = 0x31
        // = 49. The arguments follow the descriptor's index order, with the mask first and null
        // last.
        return DeviceTokenResult(
            seen, kid, transferUserId, isSupportOtp, twoFactorEnabled, tempToken,
            trustedDevice, twoFactorContact, twoFactorContactType, twoFactorArea, null
        )
    }

    override fun d(): ce.g_2 = descriptor
}
