/*
 * Serializes NetInfoModel.Wan with a descriptor of six field names. c reads indices 0 to 4 with x
 * into String? locals and index 5 with f into a Boolean. It marks each arrival in a bit mask and
 * builds the Wan from the mask and the values. a writes through
 * NetInfoModel.Wan.write$Self$app_release.
 */
package com.dalmerix.cloud.bean

import app.error.i
import serial.descriptor.g_2
import ee.e0_2
import ee.e1_2
import ee.f_2
import ee.r1_2
import ge.s_2

public object WanSerializer : e0_2 {
    private val descriptor: g_2 = e1_2("com.dalmerix.cloud.bean.NetInfoModel.Wan", this, 6).apply {
        k("dns1", true)
        k("dns2", true)
        k("gateway", true)
        k("ip", true)
        k("mask", true)
        k("isConnected", true)
    }

    override fun b(): Array<ae.a> =
        arrayOf(r1_2.a, r1_2.a, r1_2.a, r1_2.a, r1_2.a, f_2.a)

    override fun c(decoder: de.c_2): Any {
        // Bit n marks index n, so indices 1 and 5 give 2 + 32 = 34 and all six give 63. Absent
        // indices leave their locals null or false.
        var binaryOffset = 0
        var isTimeout = false
        var size: String? = null
        var response: String? = null
        var request: String? = null
        var bodySize: String? = null
        var code: String? = null
        val eOffset = decoder.i(descriptor)
        inLocal@ while (true) {
            // A repeated index overwrites its value. Any index outside 0 to 5 that is not -1
            // throws i(decodeIndex), which skips the eOffset.a call after the loop.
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
                    isTimeout = eOffset.f(descriptor, 5)
                    binaryOffset = binaryOffset or (1 shl 5)
                }

                -1 -> break@inLocal
                else -> throw i(decodeIndex)
            }
        }
        eOffset.a(descriptor)
        return NetInfoModel.Wan(
            binaryOffset,
            size,
            response,
            request,
            bodySize,
            code,
            isTimeout,
            null
        )
    }

    override fun a(encoder: s_2, value: Any) {
        // Any value that is not a NetInfoModel.Wan fails this cast with ClassCastException before
        // encoder.d is called.
        with(value as NetInfoModel.Wan) {
            val eLocal = encoder.d(descriptor)
            NetInfoModel.Wan.`write$Self$app_release`(this, eLocal, descriptor)
            eLocal.a(descriptor)
        }
    }

    override fun d(): g_2 = descriptor
}
