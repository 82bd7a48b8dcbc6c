/*
 * Handles clicks from a saved-Wi-Fi popup. Case 0 closes the popup and resends the network through
 * sendWifiConfig with true. Every other case closes it and, if the page has a Wi-Fi status
 * characteristic, shows a loading dialog and writes a JSON delete request over BLE.
 * BleWifiWriter(page, wifiModel, 0) receives the result of that write.
 */
package app.device3

import app.ble3.BleManager
import android.view.View
import android.widget.PopupWindow
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class WifiDeleteClick(popup: PopupWindow, page: WifiSetupFragment, wifiModel: BleWifiModel, caseIndex: Int) :
    Function1<View, Unit> {
    val popup: PopupWindow
    val page: WifiSetupFragment
    val wifiModel: BleWifiModel
    val caseIndex: Int

    init {
        this.popup = popup
        this.page = page
        this.wifiModel = wifiModel
        this.caseIndex = caseIndex
    }

    override fun invoke(it: View) {
        when (caseIndex) {
            0 -> {
                popup.dismiss()
                page.sendWifiConfig(wifiModel, true)
            }

            else -> {
                popup.dismiss()
                // Without a characteristic the popup still closes, but no dialog is shown and
                // nothing is sent.
                if (page.wifiStatusCharacteristic == null) {
                    return
                }
                val msg = page.getString(R.string.file_delete_title)
                page.showLoadingDialog(msg, false)
                // The request carries only the SSID. Other fields of the model are not sent.
                val payload = buildJsonObject {
                    put("ssid", wifiModel.ssid)
                }

                println("xxx deleteWifi:" + payload)
                // The default Json encoder writes compact text, so an SSID of Home becomes the
                // UTF-8 bytes of {"ssid":"Home"}.
                val payloadBytes = Json
                    .encodeToString(JsonObject.serializer(), payload).toByteArray(Charsets.UTF_8)
                val bleManager = BleManager.instance
                val device = page.bleDevice
                // write the delete request to the wifi characteristic of the connected device
                bleManager.writeCharacteristic(
                    device, page.wifiStatusCharacteristic!!.service.uuid.toString(),
                    page.wifiStatusCharacteristic!!.uuid.toString(), payloadBytes,
                    BleWifiWriter(page, wifiModel, 0)
                )
            }
        }
    }
}
