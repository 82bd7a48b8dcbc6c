/*
 * Writes and reads CreateVO, whose descriptor holds a single optional field, appId. Writing
 * delegates to CreateVO.write$Self$app_release inside the encoder.d / a pair. Reading collects
 * appId and a one-bit mask before building the object.
 */
package app.cloud.serial

import com.dalmerix.cloud.cloud_phone.bean.vo.CreateVO
import ee.e0_2
import ee.e1_2
import ee.r1_2
import ge.s_2
import kotlinx.serialization.builtins.nullable

object CreateVOSerializer : e0_2 {

    private val descriptor: ce.g_2 = e1_2(
        "com.dalmerix.cloud.cloud_phone.bean.vo.CreateVO",this,1).apply {
        this@apply.k("appId", true)
    }

    override fun a(encoder: s_2, value: Any) {
        val vo = value as CreateVO
        val descriptor = descriptor
        encoder.d(descriptor).apply {
            CreateVO.`write$Self$app_release`(vo, this, descriptor)
            this.a(descriptor)
        }
    }

    override fun b(): Array<ae.a> = arrayOf(
        r1_2.a.nullable)

    override fun c(decoder: de.c_2): Any {
        val descriptor = descriptor
        val reader = decoder.i(descriptor)
        // bit mask of the fields that were read
        var seen = 0
        var appId: String? = null
        loop@ while (true) {
            // Only index 0 exists, so assigning 1 gives the same mask as or-ing it in. -1 ends the
            // loop, and any other index throws ae.i.
            when (val i = reader.r(descriptor)) {
                0 -> {
                    appId = (reader.D(descriptor,i,r1_2.a,appId) as String?)
                    seen = 1
                }
                -1 -> break@loop
                else -> throw ae.i(i)
            }
        }
        reader.a(descriptor)
        // If appId never appears, seen stays 0 and appId stays null.
        return CreateVO(seen,appId,null)
    }

    override fun d(): ce.g_2 = descriptor
}
