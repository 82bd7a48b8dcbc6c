package app.ble

import com.bhm.ble.device.BleDevice

/** Error callback of FailureCallbackHolder: the device and the error. */
typealias ErrorTextCallback = (BleDevice, Exception) -> Unit

/** Clean-up run after an error has been reported, for the device concerned. */
typealias ClearRecordInit = (BleDevice) -> Unit
