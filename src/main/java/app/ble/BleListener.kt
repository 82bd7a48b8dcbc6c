package app.ble

import android.bluetooth.BluetoothDevice

// BLE notification callbacks the R8-merged listeners in app.ui2 implement (ValraVan BLE manager logs).

interface BleListener {
    /** Enabling notifications on [device] failed with the GATT [status]. */
    fun onStartFailed(device: BluetoothDevice, status: Int)
}

interface BleEnableListenerBase {
    /** Notifications on [device] are enabled. */
    fun onEnabled(device: BluetoothDevice)
}
