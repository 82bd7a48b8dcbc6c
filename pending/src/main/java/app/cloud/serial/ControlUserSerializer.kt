/*
 * Writes and reads ControlUserVO through a descriptor of two optional fields, name and
 * permissions. Writing hands the value to ControlUserVO.write$Self$app_release between
 * encoder.d(descriptor) and a closing a(descriptor) on the object d returns. Reading loops over
 * field indexes, keeps the last value seen for each field, and passes the collected mask and
 * fields to a ControlUserVO constructor.
 */
package app.cloud.serial

import com.dalmerix.cloud.cloud_phone.bean.vo.ControlUserVO
import ee.e0_2
import ee.e1_2
import ee.l0_2
import ee.r1_2
import ge.s_2
import kotlinx.serialization.builtins.nullable

object ControlUserSerializer : e0_2 {

    /**
     * The order of the k calls fixes the indexes that c matches: name is 0 and permissions is 1. b
     * must list its element serializers in the same order.
     */
    private val descriptor: ce.g_2 = e1_2(
        "com.dalmerix.cloud.cloud_phone.bean.vo.ControlUserVO",this,2).apply {
        this@apply.k("name", true)
        this@apply.k("permissions", true)
    }

    override fun a(encoder: s_2, value: Any) {
        val vo = value as ControlUserVO
        val descriptor = descriptor
        encoder.d(descriptor).apply {
            ControlUserVO.`write$Self$app_release`(vo, this, descriptor)
            this.a(descriptor)
        }
    }

    /**
     * Both entries are nullable, which matches the String? and Int? locals that c fills.
     */
    override fun b(): Array<ae.a> = arrayOf(
        r1_2.a.nullable,
        l0_2.a.nullable)

    override fun c(decoder: de.c_2): Any {
        val descriptor = descriptor
        val reader = decoder.i(descriptor)
        // bit mask of the fields that were read
        var seen = 0
        var name: String? = null
        var permissions: Int? = null
        loop@ while (true) {
            // Each index sets its own bit: name sets 1 and permissions sets 2, so reading both
            // gives seen == 3. A repeated index overwrites the field and leaves the mask
            // unchanged. -1 ends the loop, and any other index throws ae.i.
            when (val i = reader.r(descriptor)) {
                0 -> {
                    name = (reader.D(descriptor,i,r1_2.a,name) as String?)
                    seen = seen or 1
                }
                1 -> {
                    permissions = (reader.D(descriptor,i,l0_2.a,permissions) as Int?)
                    seen = seen or 2
                }
                -1 -> break@loop
                else -> throw ae.i(i)
            }
        }
        reader.a(descriptor)
        // A field that is never read stays null and keeps its bit clear. The trailing null
        // argument is passed as is.
        return ControlUserVO(seen,name,permissions,null)
    }

    override fun d(): ce.g_2 = descriptor
}
