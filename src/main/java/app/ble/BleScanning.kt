package app.ble

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import app.ble.callback.BleWriteHandler
import app.ble.scan.AlreadyScanning
import app.ble.scan.BleUnsupported
import app.ble.scan.LocationUnavailable
import app.ble.scan.PermissionMissing
import app.ble3.BleManager
import app.permission.PermissionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/** How long a scan runs before it ends by itself, in milliseconds. */
const val SCAN_TIMEOUT_MILLIS = 10_000L

/**
 * Starts a scan (BleCore's BleManager.startScan, which the tree's scanner has no member for): the
 * handlers that [callback] sets hear its start, each device found, the two lists when it ends, or
 * why it could not run.
 */
fun BleScanner.startScan(callback: BleWriteHandler.() -> Unit) {
    val holder = BleWriteHandler(1).also(callback)
    val manager = BleManager.instance
    val context = manager.app
    val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    when {
        !manager.isBluetoothLeSupported() -> return holder.notifyFailure(BleUnsupported())
        !PermissionUtils.hasRequiredPermissions(context) -> return holder.notifyFailure(PermissionMissing())
        locationManager == null || !LocationManagerCompat.isLocationEnabled(locationManager) ->
            return holder.notifyFailure(LocationUnavailable())
        scanning.get() -> return holder.notifyFailure(AlreadyScanning())
    }
    callbacks = holder
    foundDevices.clear()
    uniqueDevices.clear()
    cancelled.set(false)
    scanning.set(true)
    holder.notifyStart()
    val leScanner = manager.bluetoothManager?.adapter?.bluetoothLeScanner
    val filters = ArrayList<ScanFilter>()
    val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
    val timeout = Ref.LongRef().apply { element = SCAN_TIMEOUT_MILLIS }
    scanJob = CoroutineScope(Dispatchers.IO).launch {
        var error: Throwable? = null
        try {
            ScanStartTask(1, timeout, leScanner, filters, settings, this@startScan).start()
        } catch (e: TimeoutCancellationException) {
            // The scan ran its full time: a normal end.
        } catch (e: Throwable) {
            error = e
        }
        BleScanner.onScanFinished(this@startScan, leScanner, filters, settings, error)
    }
}
