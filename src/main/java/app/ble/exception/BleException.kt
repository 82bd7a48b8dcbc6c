package app.ble.exception

/** Failure of a BLE scan, connection or request; its message says which. */
open class BleException(message: String?) : Exception(message)

/** How a queued BLE request ended: it finished, or its time ran out. */
class BleSuccess(message: String?) : BleException(message)

class BleTimeout(message: String?) : BleException(message)
