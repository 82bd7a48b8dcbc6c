/*
 * Writes and reads SharerVO, which has four optional fields: Id and createTime as Int, and appId
 * and sharer as String. Writing delegates to SharerVO.write$Self$app_release between encoder.d and
 * the closing a call. Reading loops over field indexes, keeps the last value read for each field,
 * builds a bit mask of what arrived, and passes everything to the SharerVO constructor.
 */
package app.cloud.serial

import com.dalmerix.cloud.cloud_phone.bean.vo.SharerVO
import ee.e0_2
import ee.e1_2
import ee.l0_2
import ee.r1_2
import ge.s_2
import kotlinx.serialization.builtins.nullable

object SharerVOSerializer : e0_2 {

    /**
     * The indexes follow this order: Id 0, appId 1, createTime 2, sharer 3. The serial name is
     * "Id" with a capital I, while the local in c is id.
     */
    private val descriptor: ce.g_2 = e1_2(
        "com.dalmerix.cloud.cloud_phone.bean.vo.SharerVO",this,4).apply {
        this@apply.k("Id", true)
        this@apply.k("appId", true)
        this@apply.k("createTime", true)
        this@apply.k("sharer", true)
    }

    override fun a(encoder: s_2, value: Any) {
        val vo = value as SharerVO
        val descriptor = descriptor
        encoder.d(descriptor).apply {
            SharerVO.`write$Self$app_release`(vo, this, descriptor)
            this.a(descriptor)
        }
    }

    /**
     * The types alternate Int, String, Int, String and match the reader calls in c. Reordering
     * this list without also changing c and the descriptor would pair fields with the wrong
     * element type.
     */
    override fun b(): Array<ae.a> = arrayOf(
        l0_2.a.nullable,
        r1_2.a.nullable,
        l0_2.a.nullable,
        r1_2.a.nullable)

    override fun c(decoder: de.c_2): Any {
        val descriptor = descriptor
        val reader = decoder.i(descriptor)
        // bit mask of the fields that were read
        var seen = 0
        var id: Int? = null
        var appId: String? = null
        var createTime: Int? = null
        var sharer: String? = null
        loop@ while (true) {
            // For example, input carrying only Id and sharer gives seen = 1 or 8 = 9, and appId
            // and createTime stay null. -1 ends the loop, and an unknown index throws ae.i.
            when (val i = reader.r(descriptor)) {
                0 -> {
                    id = (reader.D(descriptor,i,l0_2.a,id) as Int?)
                    seen = seen or 1
                }
                1 -> {
                    appId = (reader.D(descriptor,i,r1_2.a,appId) as String?)
                    seen = seen or 2
                }
                2 -> {
                    createTime = (reader.D(descriptor,i,l0_2.a,createTime) as Int?)
                    seen = seen or 4
                }
                3 -> {
                    sharer = (reader.D(descriptor,i,r1_2.a,sharer) as String?)
                    seen = seen or 8
                }
                -1 -> break@loop
                else -> throw ae.i(i)
            }
        }
        // This runs only after the loop breaks on -1, and it closes the reader that decoder.i
        // opened for the same descriptor.
        reader.a(descriptor)
        return SharerVO(seen,id,appId,createTime,sharer,null)
    }

    override fun d(): ce.g_2 = descriptor
}
