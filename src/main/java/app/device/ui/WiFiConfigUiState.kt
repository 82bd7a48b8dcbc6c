/*
 * Wi-Fi setup screen state: display rows, scan state and connected network.
 */
package app.device.ui

import app.socket2.Device
import app.socket2.DeviceBase

data class WiFiConfigUiState(
    val items: List<DeviceBase>,
    val loadingType: ScanState,
    val connectedItem: Device?
)
