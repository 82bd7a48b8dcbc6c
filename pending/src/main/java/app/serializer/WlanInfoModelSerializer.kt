/*
 * Writes and reads WlanInfoModel, which has six elements: a Boolean wlan_enabled, the Strings
 * ssid, password and ip_address, and the Ints maxClients and connectedClients. The descriptor
 * registers them in that order. That order fixes the indices 0 to 5 that c switches on and the
 * order of b's array. Writing delegates to write$Self$app_release. Reading fills the locals by
 * index and sets bit n for index n, so the mask has at most six bits.
 */
package app.serializer

import com.dalmerix.cloud.bean.WlanInfoModel

object WlanInfoModelSerializer : ee.e0_2 {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.WlanInfoModel", this, 6).also {
            it.k("wlan_enabled", true)
            it.k("ssid", true)
            it.k("password", true)
            it.k("ip_address", true)
            it.k("maxClients", true)
            it.k("connectedClients", true)
        }

    override fun a(encoder: ge.s_2, value: Any) {
        val model = value as WlanInfoModel
        val output = encoder.d(descriptor)
        WlanInfoModel.`write$Self$app_release`(model, output, descriptor)
        output.a(descriptor)
    }

    /**
     * This array is in index order: ee.f_2.a for the Boolean that c reads with f, three ee.r1_2.a
     * for the Strings read with x, and two ee.l0_2.a for the Ints read with E.
     */
    override fun b(): Array<ae.a> = arrayOf(ee.f_2.a, ee.r1_2.a, ee.r1_2.a, ee.r1_2.a, ee.l0_2.a, ee.l0_2.a)

    override fun c(decoder: de.c_2): Any {
        val input = decoder.i(descriptor)
        // bit n is set once element n has been read
        var seen = 0
        var wlanEnabled = false
        var ssid: String? = null
        var password: String? = null
        var ipAddress: String? = null
        var maxClients = 0
        var connectedClients = 0
        loop@while (true) {
            when (val field = input.r(descriptor)) {
                -1 -> break@loop
                0 -> {
                    wlanEnabled = input.f(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    ssid = input.x(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    password = input.x(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    ipAddress = input.x(descriptor, 3)
                    seen = seen or 8
                }
                4 -> {
                    maxClients = input.E(descriptor, 4)
                    // 0x10 is bit 4 (decimal 16), and 0x20 below is bit 5 (decimal 32).
                    seen = seen or 0x10
                }
                5 -> {
                    connectedClients = input.E(descriptor, 5)
                    seen = seen or 0x20
                }
                else -> throw ae.i(field)
            }
        }
        input.a(descriptor)
        // Example: if ssid and maxClients arrive, seen = 2 or 0x10 = 0x12 (18). The other Strings
        // stay null, the Boolean stays false and connectedClients stays 0.
        return WlanInfoModel(seen, wlanEnabled, ssid, password, ipAddress, maxClients, connectedClients, null)
    }

    override fun d(): ce.g_2 = descriptor
}
