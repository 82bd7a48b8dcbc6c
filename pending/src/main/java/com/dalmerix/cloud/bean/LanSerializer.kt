/*
 * Converts NetInfoModel.Lan to and from a serialized form using one descriptor that holds eight
 * field names. c walks the decoder's indices. It keeps each value in a local and records which
 * indices arrived in a bit mask, which goes to the Lan constructor. a writes through
 * NetInfoModel.Lan.write$Self$app_release between encoder.d and eLocal.a.
 */
package com.dalmerix.cloud.bean

import app.error.i
import serial.descriptor.g_2
import ee.e0_2
import ee.e1_2
import ee.f_2
import ee.r1_2
import ge.s_2

public object LanSerializer : e0_2 {
    /**
     * The names are listed in the same order as the indices 0 to 7 that c handles, and each is
     * given the true flag.
     */
    private val descriptor: g_2 = e1_2("com.dalmerix.cloud.bean.NetInfoModel.Lan", this, 8).apply {
        k("ipAddress", true)
        k("keyMgmt", true)
        k("macAddress", true)
        k("protocol", true)
        k("signal", true)
        k("ssid", true)
        k("txBitrate", true)
        k("isConnected", true)
    }

    /**
     * Seven r1_2.a entries are followed by one f_2.a, matching c, which reads indices 0 to 6 with
     * x into String? locals and index 7 with f into a Boolean.
     */
    override fun b(): Array<ae.a> =
        arrayOf(r1_2.a, r1_2.a, r1_2.a, r1_2.a, r1_2.a, r1_2.a, r1_2.a, f_2.a)

    override fun c(decoder: de.c_2): Any {
        // Bit n is set when index n arrives, so indices 0, 2 and 7 give 1 + 4 + 128 = 133 and all
        // eight give 255. An index that never arrives leaves its local null, or false for the
        // Boolean.
        var binaryOffset = 0
        var isTimeout = false
        var size: String? = null
        var response: String? = null
        var request: String? = null
        var bodySize: String? = null
        var code: String? = null
        var header: String? = null
        var message: String? = null
        val eOffset = decoder.i(descriptor)
        inLocal@ while (true) {
            // A repeated index overwrites the earlier value and leaves its bit set. Any index
            // other than 0 to 7 or -1 throws, which also skips the eOffset.a call after the loop.
            when (val decodeIndex = eOffset.r(descriptor)) {
                0 -> {
                    size = eOffset.x(descriptor, 0)
                    binaryOffset = binaryOffset or (1 shl 0)
                }

                1 -> {
                    response = eOffset.x(descriptor, 1)
                    binaryOffset = binaryOffset or (1 shl 1)
                }

                2 -> {
                    request = eOffset.x(descriptor, 2)
                    binaryOffset = binaryOffset or (1 shl 2)
                }

                3 -> {
                    bodySize = eOffset.x(descriptor, 3)
                    binaryOffset = binaryOffset or (1 shl 3)
                }

                4 -> {
                    code = eOffset.x(descriptor, 4)
                    binaryOffset = binaryOffset or (1 shl 4)
                }

                5 -> {
                    header = eOffset.x(descriptor, 5)
                    binaryOffset = binaryOffset or (1 shl 5)
                }

                6 -> {
                    message = eOffset.x(descriptor, 6)
                    binaryOffset = binaryOffset or (1 shl 6)
                }

                7 -> {
                    isTimeout = eOffset.f(descriptor, 7)
                    binaryOffset = binaryOffset or (1 shl 7)
                }

                -1 -> break@inLocal
                else -> throw i(decodeIndex)
            }
        }
        eOffset.a(descriptor)
        return NetInfoModel.Lan(
            binaryOffset,
            size,
            response,
            request,
            bodySize,
            code,
            header,
            message,
            isTimeout,
            null
        )
    }

    override fun a(encoder: s_2, value: Any) {
        with(value as NetInfoModel.Lan) {
            val eLocal = encoder.d(descriptor)
            NetInfoModel.Lan.`write$Self$app_release`(this, eLocal, descriptor)
            eLocal.a(descriptor)
        }
    }

    override fun d(): g_2 = descriptor
}
