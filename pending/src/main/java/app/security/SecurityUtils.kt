/*
 * Collects static helpers reached through the companion object: tagged logging, BLE task creation
 * and GATT lookup, argument checks and clamping for numeric ranges, restoring audio-effect
 * settings from their string form, and moving the androidx.work.workdb database into the no-backup
 * directory. The helpers keep no state of their own. The BLE helpers read the BleManager singleton
 * and ConnectionRegistry, and getGatt can attach a callback holder to a connection as a side
 * effect. The migration acts only while the old database file exists, so calling it again after a
 * full move does nothing.
 */
package app.security

import android.bluetooth.BluetoothGatt
import android.content.Context
import android.graphics.Typeface
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import android.util.Log
import app.ble.GattCallbackHolder
import app.ble3.BleManager
import app.coroutines.BleTask
import connection.BleConnection
import connection.ConnectionRegistry
import com.bhm.ble.device.BleDevice
import com.qiyukf.zd0
import java.io.File
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.reflect.KType
import ranges.e_2
import ranges.g_2
import logging.Logger
import okhttp3.Request
import workdb.BackupTaskRequest
import workdb.NoBackupDirHelper

abstract class SecurityUtils {

    companion object {
        @JvmStatic
        fun logTag(tag: String): String {
            return zd0.m("SecurityComp10200303: ", tag)
        }

        @JvmStatic
        fun logInfo(tag: String, message: String) {
            // Both log helpers pass the caller's tag through logTag, so messages logged at info
            // and error level for one tag share the same logTag result.
            Log.i(logTag(tag), message)
        }

        @JvmStatic
        fun logError(tag: String, message: String) {
            Log.e(logTag(tag), message)
        }

        /**
         * Task 创建
         */
        @JvmStatic
        fun createTask(
            taskId: String,
            timeout: Long,
            action: ((Any?, Any?) -> Unit)?,
            onSuccess: ((Any?, Any?) -> Unit)?,
            onTimeout: ((Any?, Any?) -> Unit)?
        ): BleTask {
            // 未配置或配置值不大于 0 时使用 100 毫秒
            val interval = BleManager.instance.bleConfig?.operateInterval ?: 100L
            // 创建任务
            return BleTask(taskId, timeout, if (interval <= 0L) 100L else interval, action, onSuccess, onTimeout)
        }

        //获取设备连接
        @JvmStatic
        fun getDeviceConnection(bleDevice: BleDevice): BleConnection? {
            return ConnectionRegistry.get().getConnection(bleDevice)
        }

        /**
         * 获取Gatt
         */
        @JvmStatic
        fun getGatt(bleDevice: BleDevice): BluetoothGatt? {
            // Returns null when the registry has no connection for the device. Otherwise it
            // creates a GattCallbackHolder on first use and returns that holder's gatt, which may
            // itself still be null.
            val connection = getDeviceConnection(bleDevice)
            if (connection != null) {
                if (connection.gattCallback == null) {
                    connection.gattCallback = GattCallbackHolder(connection.bleDevice, connection)
                }
                val gattCallback = connection.gattCallback
                // The property is read again into a local after the assignment, so the null check
                // smart-casts to a stable value.
                if (gattCallback != null) {
                    return gattCallback.gatt
                }
            }
            return null
        }

        @JvmStatic
        fun g_2.withStep(step: Int): e_2 {
            // Zero and negative steps are rejected, because the step's sign is taken from the
            // receiver, not the argument.
            if (step <= 0) throw IllegalArgumentException("Step must be positive, was: $step.")
            // The new step keeps the direction of the receiver's c. For example, with c = -1 and
            // step 3, the result carries -3.
            return e_2(a, b, if (this.c > 0) step else -step)
        }

        @JvmStatic
        fun BassBoost.applyBassBoostSettings(bassBoostSettings: String?) {
            // Null and empty strings are skipped, so the effect keeps whatever settings it already
            // had.
            if (!bassBoostSettings.isNullOrEmpty()) {
                try {
                    // Settings(String) parses the form produced by Settings.toString(). A
                    // malformed string, or an effect that rejects the properties, ends in the
                    // catch, and the effect is left unchanged.
                    properties = BassBoost.Settings(bassBoostSettings)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun Equalizer.applyEqualizerSettings(equalizerSettings: String?) {
            if (!equalizerSettings.isNullOrEmpty()) {
                try {
                    properties = Equalizer.Settings(equalizerSettings)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun Virtualizer.applyVirtualizerSettings(virtualizerSettings: String?) {
            if (!virtualizerSettings.isNullOrEmpty()) {
                try {
                    properties = Virtualizer.Settings(virtualizerSettings)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun coerceIntUpTo(value: Int, maximum: Int): Int {
            // Clamps into [0, maximum]. For example, value 7 with maximum 5 gives 5, and value -3
            // gives 0.
            if (maximum < 0) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum 0.")
            if (value < 0) return 0
            if (value > maximum) return maximum
            return value
        }

        @JvmStatic
        fun coerceInFloat(value: Float, minimum: Float, maximum: Float): Float {
            if (minimum > maximum) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
            // A NaN value fails both comparisons and is returned as NaN.
            if (value < minimum) return minimum
            if (value > maximum) return maximum
            return value
        }

        @JvmStatic
        fun coerceInLong(value: Long, minimum: Long, maximum: Long): Long {
            if (minimum > maximum) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
            if (value < minimum) return minimum
            if (value > maximum) return maximum
            return value
        }

        @JvmStatic
        fun untilRange(start: Int, endExclusive: Int): g_2 {
            // At Int.MIN_VALUE, endExclusive - 1 would overflow to Int.MAX_VALUE, so the fixed
            // g_2.d is returned instead. Otherwise untilRange(0, 5) builds g_2(0, 4, 1).
            return if (endExclusive <= Int.MIN_VALUE) g_2.d else g_2(start, endExclusive - 1, 1)
        }

        @JvmStatic
        fun requireSizeAndStep(size: Int, step: Int) {
            if (size <= 0 || step <= 0) {
                // With size 0 and step 3 the message names both values. When size equals step, for
                // example both 0, only size is named.
                val message = if (size != step) "Both size $size and step $step must be greater than zero." else "size $size must be greater than zero."
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun migrateWorkDatabase(context: Context) {
            // 文件数据库文件
            val oldDb = context.getDatabasePath("androidx.work.workdb")
            if (oldDb.exists()) {
                Logger.get().debug(BackupTaskRequest.tag, "Migrating WorkDatabase to the no-backup directory")
                // This is the same path as oldDb, read again as the source for the main file and
                // as the base for each suffixed file.
                val oldDbDir = context.getDatabasePath("androidx.work.workdb")
                val newDbDir = File(NoBackupDirHelper.getNoBackupFilesDir(context), "androidx.work.workdb")
                // 获取需要复制的后缀
                val prefixes = BackupTaskRequest.databaseSuffixes
                // 获取旧文件与新文件的对应关系
                val newMigratedFiles = prefixes.associate { prefix ->
                    File(oldDbDir.path + prefix) to File(newDbDir.path + prefix)
                }
                // 迁移文件
                for ((oldFile, newFile) in newMigratedFiles + (oldDbDir to newDbDir)) {
                    // The suffixed files come first in the map and the main file is added last, so
                    // the main database is renamed after its companion files. Missing files are
                    // skipped.
                    if (oldFile.exists()) {
                        if (newFile.exists()) {
                            Logger.get().warning(BackupTaskRequest.tag, "Over-writing contents of $newFile")
                        }

                        // renameTo reports failure by returning false rather than throwing. A
                        // failed file stays in place, is only logged, and the remaining files are
                        // still tried.
                        val migrationStatus = if (oldFile.renameTo(newFile)) {
                            "Migrated ${oldFile}to $newFile"
                        } else {
                            "Renaming $oldFile to $newFile failed"
                        }
                        Logger.get().debug(BackupTaskRequest.tag, migrationStatus)
                    }
                }
            }
        }
    }

    /**
     * Companion helpers cannot reach instance members, and none of the shown code calls these
     * abstract ones; each subclass supplies them.
     */
    abstract fun setTypefaceStyle(typeface: Typeface, style: Boolean)

    abstract fun setMode(mode: Int)

    abstract fun resolveMethod(cls: Class<*>, field: Field): Method?

    abstract fun getConstructor(cls: Class<*>): Constructor<*>?

    abstract fun getNames(cls: Class<*>): Array<String?>

    abstract fun isSupported(cls: Class<*>): Boolean
}
