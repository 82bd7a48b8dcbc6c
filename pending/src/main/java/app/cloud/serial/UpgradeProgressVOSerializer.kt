/*
 * Writes and reads UpgradeProgressVO, which has four optional Int fields in the order op_type,
 * progress, status, step. Writing delegates to UpgradeProgressVO.write$Self$app_release between
 * encoder.d and the closing a call. Reading loops over field indexes, stores each value, sets one
 * bit per index, and then builds the object from the mask and the four values.
 */
package app.cloud.serial

import com.dalmerix.cloud.cloud_phone.bean.vo.UpgradeProgressVO
import ee.e0_2
import ee.e1_2
import ee.l0_2
import ge.s_2
import kotlinx.serialization.builtins.nullable

object UpgradeProgressVOSerializer : e0_2 {

    /**
     * Unlike ProgressVO, progress is index 1 and step is index 3. The locals, the when branches
     * and the constructor arguments below all follow this order, so they must change together.
     */
    private val descriptor: ce.g_2 = e1_2(
        "com.dalmerix.cloud.cloud_phone.bean.vo.UpgradeProgressVO",this,4).apply {
        this@apply.k("op_type", true)
        this@apply.k("progress", true)
        this@apply.k("status", true)
        this@apply.k("step", true)
    }

    override fun a(encoder: s_2, value: Any) {
        val vo = value as UpgradeProgressVO
        val descriptor = descriptor
        encoder.d(descriptor).apply {
            UpgradeProgressVO.`write$Self$app_release`(vo, this, descriptor)
            this.a(descriptor)
        }
    }

    override fun b(): Array<ae.a> = arrayOf(
        l0_2.a.nullable,
        l0_2.a.nullable,
        l0_2.a.nullable,
        l0_2.a.nullable)

    override fun c(decoder: de.c_2): Any {
        val descriptor = descriptor
        val reader = decoder.i(descriptor)
        // bit mask of the fields that were read
        var seen = 0
        var opType: Int? = null
        var progress: Int? = null
        var status: Int? = null
        var step: Int? = null
        loop@ while (true) {
            // Each branch or-s in 1 shl its index. With only status and step present, seen = 4 or
            // 8 = 12 and the other fields stay null. A repeated index keeps the last value.
            when (val i = reader.r(descriptor)) {
                0 -> {
                    opType = (reader.D(descriptor,i,l0_2.a,opType) as Int?)
                    seen = seen or 1
                }
                1 -> {
                    progress = (reader.D(descriptor,i,l0_2.a,progress) as Int?)
                    seen = seen or 2
                }
                2 -> {
                    status = (reader.D(descriptor,i,l0_2.a,status) as Int?)
                    seen = seen or 4
                }
                3 -> {
                    step = (reader.D(descriptor,i,l0_2.a,step) as Int?)
                    seen = seen or 8
                }
                -1 -> break@loop
                else -> throw ae.i(i)
            }
        }
        reader.a(descriptor)
        // Constructor arguments follow descriptor order: opType, progress, status, step, and then
        // a trailing null.
        return UpgradeProgressVO(seen,opType,progress,status,step,null)
    }

    override fun d(): ce.g_2 = descriptor
}
