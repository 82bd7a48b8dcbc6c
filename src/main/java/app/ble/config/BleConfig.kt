package app.ble.config

/** Options of the BLE manager, read by BleManager and the GATT request queue. */
class BleConfig {
    /** Whether disconnecting a device also stops a running scan. */
    var stopScanOnDisconnect = false

    /** Pause between two queued GATT operations, in milliseconds. */
    var operateInterval = 100L
}
