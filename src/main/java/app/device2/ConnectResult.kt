package app.device2

/**
 * How the smart socket's Wi-Fi connection ended, as the BLE provisioning reports it
 * (BleProvisioner.connectWifi waits for one, describeResult names it).
 */
sealed interface ConnectResult

object ConnectSuccess : ConnectResult

sealed class ConnectFailure : ConnectResult {
    object Timeout : ConnectFailure()
    object WrongPassword : ConnectFailure()
    object HotspotNotFound : ConnectFailure()
    object ConnectFailed : ConnectFailure()
}
