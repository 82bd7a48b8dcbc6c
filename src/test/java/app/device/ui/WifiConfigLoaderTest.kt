/*
 * Runs WifiConfigLoader over a fixed scan and checks the ordered row list it builds. The list
 * holds a used header and the connected device, then an available header and the remaining
 * networks sorted strongest first (-40 before -80). When nothing is connected and nothing is
 * scanned, the list is empty and has no headers.
 */
package app.device.ui

import app.socket2.Device
import app.socket2.DeviceHeader
import com.dalmerix.cloud.R
import com.dalmerix.libs.valravan.bean.WiFiInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class WifiConfigLoaderTest {
    /**
     * Of these four, "home" matches the connected device and "saved" is in the saved list, so only
     * "office" and "cafe" are left for the available rows.
     */
    private val scanned = listOf(
        WiFiInfo("home", "aa", 0, -60, 0),
        WiFiInfo("cafe", "bb", 3, -80, 0),
        WiFiInfo("saved", "cc", 3, -50, 0),
        WiFiInfo("office", "dd", 3, -40, 0),
    )

    @Test
    fun connectedNetworkLeadsAndAvailableOnesSkipConnectedAndSavedStrongestFirst() = runBlocking {
        val connected = Device("home", "aa", -60, false, false, false, false)
        val state = WifiConfigLoader().invoke(ScanState.NONE, connected, scanned, listOf("saved"))

        assertEquals(
            listOf(
                DeviceHeader(R.string.ble_wifi_used, false),
                Device("home", "aa", -60, false, true, true, true),
                DeviceHeader(R.string.ble_wifi_available, true),
                Device("office", "dd", -40, true, true, false, false),
                Device("cafe", "bb", -80, true, false, true, false),
            ),
            state.items
        )
        assertEquals(connected, state.connectedItem)
    }

    @Test
    fun noAvailableHeaderWhenNothingIsLeft() = runBlocking {
        val state = WifiConfigLoader().invoke(ScanState.SCANNING, null, emptyList(), emptyList())
        assertEquals(emptyList<Any>(), state.items)
    }
}
