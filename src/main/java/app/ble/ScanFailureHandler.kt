/*
 * Lets scan failures be passed around as a plain (Throwable) -> Unit function.
 */
package app.ble

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings

internal class ScanFailureHandler(
    private val callback: BleScanner,
    private val scanner: BluetoothLeScanner?,
    private val filters: ArrayList<ScanFilter>,
    private val settings: ScanSettings
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Forwards the error together with the scanner, filters and settings captured at
        // construction.
        BleScanner.onScanFinished(callback, scanner, filters, settings, error)
    }
}
