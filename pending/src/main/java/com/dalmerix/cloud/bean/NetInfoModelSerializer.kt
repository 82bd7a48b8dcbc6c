/*
 * Serializes NetInfoModel as two optional entries: index 0 goes through WanSerializer and index 1
 * through LanSerializer. It uses the same decode loop and arrival bit mask as those serializers
 * and hands writing to NetInfoModel.write$Self$app_release.
 */
package com.dalmerix.cloud.bean

import app.error.i
import serial.descriptor.g_2
import ee.e0_2
import ee.e1_2
import ge.s_2
import kotlinx.serialization.builtins.nullable

object NetInfoModelSerializer : e0_2 {
    private val descriptor: g_2 = e1_2("com.dalmerix.cloud.bean.NetInfoModel", this, 2).apply {
        k("wan", true)
        k("lan", true)
    }

    // Both fields are nullable
    override fun b(): Array<ae.a> = arrayOf(WanSerializer.nullable, LanSerializer.nullable)

    override fun c(decoder: de.c_2): Any {
        // Bit 0 marks index 0 and bit 1 marks index 1. Input with only index 1 gives 2 and leaves
        // the Wan local null, and input with neither gives 0.
        var binaryOffset = 0
        var onDataReceived: NetInfoModel.Wan? = null
        var onMediaEnd: NetInfoModel.Lan? = null
        val eOffset = decoder.i(descriptor)
        inLocal@ while (true) {
            when (val decodeIndex = eOffset.r(descriptor)) {
                0 -> {
                    // The local's current value is passed to D, and the cast to NetInfoModel.Wan?
                    // lets a null result through.
                    onDataReceived = eOffset.D(descriptor, 0, WanSerializer, onDataReceived) as NetInfoModel.Wan?
                    binaryOffset = binaryOffset or (1 shl 0)
                }
                1 -> {
                    onMediaEnd = eOffset.D(descriptor, 1, LanSerializer, onMediaEnd) as NetInfoModel.Lan?
                    binaryOffset = binaryOffset or (1 shl 1)
                }
                -1 -> break@inLocal
                else -> throw i(decodeIndex)
            }
        }
        eOffset.a(descriptor)
        return NetInfoModel(
            binaryOffset,
            onDataReceived,
            onMediaEnd,
            null
        )
    }

    override fun a(encoder: s_2, value: Any) {
        with(value as NetInfoModel) {
            val eLocal = encoder.d(descriptor)
            NetInfoModel.`write$Self$app_release`(this, eLocal, descriptor)
            eLocal.a(descriptor)
        }
    }

    override fun d(): g_2 = descriptor
}
