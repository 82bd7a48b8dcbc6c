/*
 * Writes and reads AppOtaModel, which has an Int status and a nested versionInfo handled by
 * AppVersionModelSerializer. Writing delegates to AppOtaModel.write$Self$app_release between the
 * descriptor calls on the output. Reading collects the elements in any order the input gives them,
 * records each in a bitmask, and rejects any index other than 0 or 1 with a throw.
 */
package app.serializer

import com.dalmerix.cloud.bean.AppOtaModel
import com.dalmerix.cloud.bean.AppVersionModel

object AppOtaModelSerializer : ee.e0_2 {
    private val descriptor: ce.g_2 =
        ee.e1_2("com.dalmerix.cloud.bean.AppOtaModel", this, 2).also {
            it.k("status", true)
            it.k("versionInfo", false)
        }

    override fun a(encoder: ge.s_2, value: Any) {
        val model = value as AppOtaModel
        val output = encoder.d(descriptor)
        AppOtaModel.`write$Self$app_release`(model, output, descriptor)
        output.a(descriptor)
    }

    /**
     * AppVersionModelSerializer is named directly both here and at index 1 in c, so a change to
     * the nested type has to be made in both places.
     */
    override fun b(): Array<ae.a> = arrayOf(ee.l0_2.a, AppVersionModelSerializer)

    override fun c(decoder: de.c_2): Any {
        val input = decoder.i(descriptor)
        // bit n is set once element n has been read
        var seen = 0
        var status = 0
        var versionInfo: AppVersionModel? = null
        loop@while (true) {
            when (val field = input.r(descriptor)) {
                -1 -> break@loop
                0 -> {
                    status = input.E(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    // The versionInfo read so far is passed back in, and it is null on the first
                    // read. The result is cast to a nullable type, so a missing value stays null.
                    versionInfo = input.v(descriptor, 1, AppVersionModelSerializer, versionInfo) as AppVersionModel?
                    seen = seen or 2
                }
                else -> throw ae.i(field)
            }
        }
        input.a(descriptor)
        // Example: input with only status gives seen = 1 and versionInfo = null.
        return AppOtaModel(seen, status, versionInfo, null)
    }

    override fun d(): ce.g_2 = descriptor
}
