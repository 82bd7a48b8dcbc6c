/*
 * Starts a BLE scan with the given filters and settings, sending results to the callback's
 * scanCallback, then suspends for the time held in timeoutRef. Start errors are logged and
 * reported through notifyError rather than thrown, so the wait still runs.
 */
package app.ble

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings

import app.ble.scan.ScanFailure as ScanError

import app.ble.log.BleLog

import kotlin.jvm.internal.Ref

// Variant 0 starts the scan and then waits for the timeout; any other variant runs variant 0 under that timeout.
internal class ScanStartTask(
    private val variant: Int,
    private val timeoutRef: Ref.LongRef,
    private val scanner: BluetoothLeScanner?,
    private val filters: ArrayList<ScanFilter>,
    private val settings: ScanSettings,
    private val callback: BleScanner,
) {
    suspend fun start() {
        if (variant == 0) {
            // When scanner is null, the safe call skips starting the scan, but the delay below
            // still runs.
            try {
                @Suppress("MissingPermission")
                scanner?.startScan(
                    filters,
                    settings,
                    callback.scanCallback
                )
            } catch (e: Exception) {
                BleLog.log("扫描失败： ${e.message}")
                callback.notifyError(ScanError(-1, e))
            }
            // Reads the shared LongRef only now, so a value changed before this point sets the
            // wait.
            kotlinx.coroutines.delay(timeoutRef.element)
        } else {
            return kotlinx.coroutines.withTimeout(timeoutRef.element) {
                ScanStartTask(
                    variant = 0,
                    timeoutRef = timeoutRef,
                    scanner = scanner,
                    filters = filters,
                    settings = settings,
                    callback = callback
                ).start()
            }
        }
    }
}
