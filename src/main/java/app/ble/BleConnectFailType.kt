package app.ble

/** Outcome of a BLE connection attempt, handed to the connect callbacks. */
class BleConnectFailType(val isSuccess: Boolean)
