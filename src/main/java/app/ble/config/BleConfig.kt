package app.ble.config

/** Options of the BLE manager, read by BleManager and the GATT request queue. */
class BleConfig {
    /** Whether disconnecting a device also stops a running scan. */
    var stopScanOnDisconnect = false

    /** Pause between two queued GATT operations, in milliseconds. */
    var operateInterval = 100L

    /** Names a scan passes on (empty: every device). */
    var scanDeviceNames: List<String> = emptyList()

    /** Whether a scanned name only has to contain a filter name instead of equal it. */
    var fuzzyNameMatch = false

    /** The MTU the Wi-Fi setup screen asks a connected device for (23..512). */
    var requiredMtu = 512

    // The short names the decompiled scan handler and Wi-Fi setup screen read.
    val b: List<String> get() = scanDeviceNames
    val d: Boolean get() = fuzzyNameMatch
    val k: Int get() = requiredMtu
}
