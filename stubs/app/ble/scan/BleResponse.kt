/*
 * Stand-in for BleCore's scan failure kinds (BleCore, com.github.buhuiming, is not served): why a
 * scan did not run or ended early, handed to the scan callback's failure handler.
 */
package app.ble.scan

open class BleResponse

/** Bluetooth LE is missing on the device. */
class BleUnsupported : BleResponse()

/** The scan or connect permissions are not granted. */
class PermissionMissing : BleResponse()

/** Location is off, so the system returns no scan results. */
class LocationUnavailable : BleResponse()

/** A scan is already running. */
class AlreadyScanning : BleResponse()

/** The platform scanner failed with [errorCode] (-1: an exception of ours). */
class ScanFailure(val errorCode: Int, val throwable: Throwable?) : BleResponse()
