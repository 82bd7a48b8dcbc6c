/*
 * Writes and reads ImageListVO, whose only optional field is apps. Both b and c take that field's
 * serializer from entry 0 of ImageListVO.$childSerializers, so the declared element type and the
 * reading path agree. Writing delegates to ImageListVO.write$Self$app_release between encoder.d
 * and the closing a call.
 */
package app.cloud.serial

import com.dalmerix.cloud.cloud_phone.bean.vo.ImageListVO
import ee.e0_2
import ee.e1_2
import ge.s_2
import kotlinx.serialization.builtins.nullable

object ImageListVOSerializer : e0_2 {

    private val descriptor: ce.g_2 = e1_2(
        "com.dalmerix.cloud.cloud_phone.bean.vo.ImageListVO",this,1).apply {
        this@apply.k("apps", true)
    }

    override fun a(encoder: s_2, value: Any) {
        val vo = value as ImageListVO
        val descriptor = descriptor
        encoder.d(descriptor).apply {
            ImageListVO.`write$Self$app_release`(vo, this, descriptor)
            this.a(descriptor)
        }
    }

    /**
     * The serializer comes from the entry's value, is cast to ae.a and is made nullable, because
     * apps may be null.
     */
    override fun b(): Array<ae.a> = arrayOf(
        (ImageListVO.`$childSerializers`[0].value as ae.a).nullable)

    override fun c(decoder: de.c_2): Any {
        val descriptor = descriptor
        val reader = decoder.i(descriptor)
        val typeParams = ImageListVO.`$childSerializers`
        // bit mask of the fields that were read
        var seen = 0
        var apps: List<*>? = null
        loop@ while (true) {
            when (val i = reader.r(descriptor)) {
                0 -> {
                    // i is always 0 here, so typeParams[i] is the same entry that b uses. The
                    // result is cast to List<*>?, so element types are not checked at this point.
                    apps = (reader.D(descriptor,i,typeParams[i].value as ae.a,apps) as List<*>?)
                    seen = 1
                }
                -1 -> break@loop
                else -> throw ae.i(i)
            }
        }
        reader.a(descriptor)
        // If apps is missing, seen stays 0 and apps is null.
        return ImageListVO(seen,apps,null)
    }

    override fun d(): ce.g_2 = descriptor
}
