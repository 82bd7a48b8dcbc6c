/*
 * Reads and writes FwOtaModel, whose descriptor lists status, force and version_info;
 * FwVersionSerializer handles version_info as a nested value. Writing hands field output to the
 * class's write$Self$app_release. Reading fills fields by tag, records each one in a bit mask and
 * builds the model with it.
 */
package app.serializer

import serial.descriptor.g_2
import com.dalmerix.cloud.bean.FwOtaModel
import com.dalmerix.cloud.bean.FwVersionModel
import app.codec.c_2
import ee.e0_2
import ee.e1_2
import ee.l0_2
import ge.s_2

object FwOtaModelSerializer : e0_2<FwOtaModel> {
    private val descriptor: g_2 =
        e1_2("com.dalmerix.cloud.bean.FwOtaModel", this, 3).apply {
            k("status", true)
            k("force", true)
            k("version_info", false)
        }

    override fun a(encoder: s_2, value: FwOtaModel) {
        val output = encoder.d(descriptor)
        FwOtaModel.`write$Self$app_release`(value, output, descriptor)
        output.a(descriptor)
    }

    override fun b(): Array<ae.a<*>> {
        return arrayOf(l0_2.a, l0_2.a, FwVersionSerializer)
    }

    override fun c(decoder: c_2): FwOtaModel {
        val input = decoder.i(descriptor)
        var reading = true
        var bits = 0
        // status and force stay 0 when absent; with both present and version_info missing, bits
        // ends at 3 and versionInfo stays null.
        var status = 0
        var force = 0
        var versionInfo: FwVersionModel? = null
        while (reading) {
            val readTag = input.r(descriptor)
            if (readTag == -1) {
                reading = false
            } else if (readTag == 0) {
                status = input.E(descriptor, 0)
                bits = bits or 1
            } else if (readTag == 1) {
                force = input.E(descriptor, 1)
                bits = bits or 2
            } else if (readTag == 2) {
                // The current versionInfo is passed in alongside FwVersionSerializer, and the
                // result is cast to a nullable FwVersionModel; bit 4 marks tag 2.
                versionInfo = input.v(descriptor, 2, FwVersionSerializer, versionInfo) as FwVersionModel?
                bits = bits or 4
            } else {
                throw ae.i(readTag)
            }
        }
        input.a(descriptor)
        return FwOtaModel(bits, status, force, versionInfo, null)
    }

    override fun d(): g_2 = descriptor
}
