package app.ble

import kotlinx.coroutines.CoroutineScope

/**
 * The last step of a BLE scan (BleScanner.onScanFinished, on the callbacks' scope, after both lists
 * were handed on): the scanner's per-scan state is cleared for the next scan.
 */
class ScanResetTask(
    private val scanner: BleScanner,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scanner.foundDevices.clear()
        scanner.uniqueDevices.clear()
        scanner.deviceCount = 0
        scanner.cancelled.set(false)
    }
}
