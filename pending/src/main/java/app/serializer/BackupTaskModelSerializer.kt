/*
 * Reads and writes BackupTaskModel through one descriptor listing nine fields, and their order
 * fixes the tags 0 to 8 handled in c. Writing hands field output to the class's
 * write$Self$app_release. Reading starts each field at zero or null, fills whichever tags arrive,
 * and records each one as a bit in a mask passed to the constructor with the values.
 */
package app.serializer

import serial.descriptor.g_2
import com.dalmerix.cloud.bean.BackupTaskModel
import app.codec.c_2
import ee.e0_2
import ee.e1_2
import ee.l0_2
import ee.q0_2
import ee.r1_2
import ge.s_2

object BackupTaskModelSerializer : e0_2<BackupTaskModel> {
    private val descriptor: g_2 =
        e1_2("com.dalmerix.cloud.bean.BackupTaskModel", this, 9).apply {
            k("status", true)
            k("curFile", true)
            k("progress", true)
            k("err_msg", true)
            k("speed", true)
            k("completed_date", true)
            k("completed_files", true)
            k("total_files", true)
            k("backup_all_files", true)
        }

    override fun a(encoder: s_2, value: BackupTaskModel) {
        val output = encoder.d(descriptor)
        BackupTaskModel.`write$Self$app_release`(value, output, descriptor)
        output.a(descriptor)
    }

    /**
     * There is one entry per field in descriptor order: the Int fields at 0, 2, 6, 7 and 8 get
     * l0_2.a, the String fields at 1, 3 and 4 get r1_2.a, and the Long completed_date at 5 gets
     * q0_2.a.
     */
    override fun b(): Array<ae.a<*>> {
        return arrayOf(
            l0_2.a,
            r1_2.a,
            l0_2.a,
            r1_2.a,
            r1_2.a,
            q0_2.a,
            l0_2.a,
            l0_2.a,
            l0_2.a
        )
    }

    override fun c(decoder: c_2): BackupTaskModel {
        val input = decoder.i(descriptor)
        var reading = true
        // Bit n stands for tag n, so a stream with status, progress and total_files gives 1 + 4 +
        // 128 = 133.
        var bits = 0
        var status = 0
        var curFile: String? = null
        var progress = 0
        var errMsg: String? = null
        var speed: String? = null
        var completedDate: Long = 0
        var completedFiles = 0
        var totalFiles = 0
        var backupAllFiles = 0
        while (reading) {
            val readTag = input.r(descriptor)
            if (readTag == -1) {
                reading = false
            } else if (readTag == 0) {
                status = input.E(descriptor, 0)
                bits = bits or 1
            } else if (readTag == 1) {
                curFile = input.x(descriptor, 1)
                bits = bits or 2
            } else if (readTag == 2) {
                progress = input.E(descriptor, 2)
                bits = bits or 4
            } else if (readTag == 3) {
                errMsg = input.x(descriptor, 3)
                bits = bits or 8
            } else if (readTag == 4) {
                speed = input.x(descriptor, 4)
                bits = bits or 16
            } else if (readTag == 5) {
                completedDate = input.n(descriptor, 5)
                bits = bits or 32
            } else if (readTag == 6) {
                completedFiles = input.E(descriptor, 6)
                bits = bits or 64
            } else if (readTag == 7) {
                totalFiles = input.E(descriptor, 7)
                bits = bits or 128
            } else if (readTag == 8) {
                backupAllFiles = input.E(descriptor, 8)
                bits = bits or 256
            } else {
                throw ae.i(readTag)
            }
        }
        input.a(descriptor)
        return BackupTaskModel(
            bits,
            status,
            curFile,
            progress,
            errMsg,
            speed,
            completedDate,
            completedFiles,
            totalFiles,
            backupAllFiles,
            null
        )
    }

    override fun d(): g_2 = descriptor
}
