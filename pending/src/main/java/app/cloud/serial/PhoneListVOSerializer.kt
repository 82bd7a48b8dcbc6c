/*
 * Writes and reads PhoneListVO, whose single optional field is the list phone. Its serializer
 * comes from entry 0 of PhoneListVO.$childSerializers in both b and c, so the element description
 * and the reading agree. Writing delegates to PhoneListVO.write$Self$app_release between encoder.d
 * and the closing a call.
 */
package app.cloud.serial

import com.dalmerix.cloud.cloud_phone.bean.vo.PhoneListVO
import ee.e0_2
import ee.e1_2
import ge.s_2
import kotlinx.serialization.builtins.nullable

object PhoneListVOSerializer : e0_2 {

    private val descriptor: ce.g_2 = e1_2(
        "com.dalmerix.cloud.cloud_phone.bean.vo.PhoneListVO",this,1).apply {
        this@apply.k("phone", true)
    }

    override fun a(encoder: s_2, value: Any) {
        val vo = value as PhoneListVO
        val descriptor = descriptor
        encoder.d(descriptor).apply {
            PhoneListVO.`write$Self$app_release`(vo, this, descriptor)
            this.a(descriptor)
        }
    }

    /**
     * The serializer comes from the entry's value, is cast to ae.a and is made nullable, because
     * phone may be null.
     */
    override fun b(): Array<ae.a> = arrayOf(
        (PhoneListVO.`$childSerializers`[0].value as ae.a).nullable)

    override fun c(decoder: de.c_2): Any {
        val descriptor = descriptor
        val reader = decoder.i(descriptor)
        val typeParams = PhoneListVO.`$childSerializers`
        // bit mask of the fields that were read
        var seen = 0
        var phone: List<*>? = null
        loop@ while (true) {
            when (val i = reader.r(descriptor)) {
                0 -> {
                    // i can only be 0 here, so this is the same serializer b declares. The cast to
                    // List<*>? does not check element types.
                    phone = (reader.D(descriptor,i,typeParams[i].value as ae.a,phone) as List<*>?)
                    seen = 1
                }
                -1 -> break@loop
                else -> throw ae.i(i)
            }
        }
        reader.a(descriptor)
        // If phone is missing, seen stays 0 and phone is null.
        return PhoneListVO(seen,phone,null)
    }

    override fun d(): ce.g_2 = descriptor
}
