/*
 * Builds the Wi-Fi setup screen's rows from a scan result, the connected network and saved SSIDs.
 * Scanned networks are sorted strongest signal first; the connected network, if any, sits under
 * its own header, and the rest, minus connected and saved ones, follow under an available header.
 */
package app.device.ui

import app.socket2.Device
import app.socket2.DeviceBase
import app.socket2.DeviceHeader
import com.dalmerix.cloud.R
import com.dalmerix.libs.valravan.bean.WiFiInfo

class WifiConfigLoader : suspend (ScanState, Device?, List<WiFiInfo>, List<String>) -> WiFiConfigUiState {

    override suspend fun invoke(
        loadingType: ScanState,
        connectedItem: Device?,
        wifiList: List<WiFiInfo>,
        savedSsids: List<String>
    ): WiFiConfigUiState {
        // isFirst and isLast are set again below from each network's position in the displayed
        // available group. A nonzero authMode marks the network as locked.
        val list = wifiList.mapIndexed { index, wi ->
            val isFirst = index == 0
            val isLast = index == wifiList.lastIndex
            Device(wi.ssid, wi.bssid, wi.rssi, wi.authMode != 0, isFirst, isLast, false)
        }

        val sorted = list.sortedWith(compareByDescending { it.rssi })

        val items = buildList<DeviceBase>(10) {
            if (connectedItem != null) {
                add(DeviceHeader(R.string.ble_wifi_used, false))
                // The connected row gets all three trailing flags set to true, since it stands
                // alone under its header.
                add(Device(connectedItem.name, connectedItem.bssid, connectedItem.rssi, connectedItem.showLock, true, true, true))
            }

            // Networks that are connected or already saved are left out of the available list.
            val available = ArrayList<Device>()
            val iter = sorted.iterator()
            while (iter.hasNext()) {
                val x = iter.next()
                val isConnected = x.bssid == connectedItem?.bssid
                // Saved networks are matched by SSID, so one is hidden even when its BSSID
                // differs, while the connected one is matched by BSSID.
                val isSaved = savedSsids.any { it == x.name }
                if (!isConnected && !isSaved) {
                    available.add(x)
                }
            }

            // With nothing available the header is skipped too; if the middle of three networks at
            // -40, -55 and -70 is saved, -40 is first and -70 last.
            if (available.isNotEmpty()) {
                add(DeviceHeader(R.string.ble_wifi_available, true))
                addAll(available.mapIndexed { index, x ->
                    Device(x.name, x.bssid, x.rssi, x.showLock, index == 0, index == available.lastIndex, false)
                })
            }
        }

        return WiFiConfigUiState(items, loadingType, connectedItem)
    }
}
