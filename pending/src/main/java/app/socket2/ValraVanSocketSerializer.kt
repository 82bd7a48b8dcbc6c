/*
 * Encodes and decodes ValraVanSocket against a descriptor of five string elements. Encoding opens
 * a composite, lets write$Self$app_release fill it, and then closes it. Decoding pulls element
 * indices from r until -1, keeps each value by position, and records it in a bit mask that is
 * handed to the constructor.
 */
package app.socket2

import app.error.i
import com.dalmerix.cloud.lot.socket.bean.ValraVanSocket
import ee.e0_2
import ee.e1_2
import ee.r1_2
import ge.s_2

object ValraVanSocketSerializer : e0_2 {
    /**
     * Element order here fixes the indices 0 to 4 that c matches and the mask bit each one sets.
     */
    private val descriptor: ce.g_2 = e1_2("com.dalmerix.cloud.lot.socket.bean.ValraVanSocket", this, 5).apply {
        k("deviceId", false)
        k("apiKey", false)
        k("name", false)
        k("version", false)
        k("ssid", false)
    }

    override fun a(encoder: s_2, value: Any) {
        val socket = value as ValraVanSocket
        val descriptor = descriptor
        val composite = encoder.d(descriptor)
        ValraVanSocket.`write$Self$app_release`(socket, composite, descriptor)
        composite.a(descriptor)
    }

    override fun c(decoder: de.c_2): Any {
        val descriptor = descriptor
        val composite = decoder.i(descriptor)
        // Bit mask of the fields that were read
        var seen = 0
        var deviceId: String? = null
        var apiKey: String? = null
        var name: String? = null
        var version: String? = null
        var ssid: String? = null
        var index = composite.r(descriptor)
        while (index != -1) {
            if (index == 0) {
                deviceId = composite.x(descriptor, 0)
                seen = seen or 0x1
            } else if (index == 1) {
                apiKey = composite.x(descriptor, 1)
                seen = seen or 0x2
            } else if (index == 2) {
                name = composite.x(descriptor, 2)
                seen = seen or 0x4
            } else if (index == 3) {
                version = composite.x(descriptor, 3)
                seen = seen or 0x8
            } else if (index == 4) {
                ssid = composite.x(descriptor, 4)
                seen = seen or 0x10
            } else {
                // Any other index throws before composite.a is called.
                throw i(index)
            }
            index = composite.r(descriptor)
        }
        composite.a(descriptor)
        // If only deviceId and ssid arrive, seen is 0x11 and the other three values stay null.
        return ValraVanSocket(seen, deviceId, apiKey, name, version, ssid, null)
    }

    /**
     * One r1_2.a per element, in descriptor order.
     */
    override fun b(): Array<ae.a> = arrayOf(r1_2.a, r1_2.a, r1_2.a, r1_2.a, r1_2.a)

    override fun d(): ce.g_2 = descriptor
}
