package app.device3

import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.Continuation
import app.ble3.BleManager
import org.greenrobot.eventbus.EventBus
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.log.LogHelper
import app.serializer.WifiSetSuccessEvent
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.drake.brv.utils.getBindingAdapter

/**
 * WiFi状态刷新协程
 */
class WifiStatusRefresh(val page: WifiSetupFragment, val model: BleWifiModel, val mode: Int) :
    suspend (CoroutineScope) -> Unit {
    /** The decompiled callers' form, with the continuation slot of the compiled lambda (unused). */
    constructor(page: WifiSetupFragment, model: BleWifiModel, continuation: Continuation<*>?, mode: Int) : this(page, model, mode)

    /**
     * Mode 0 finishes the result of a WiFi set; any other mode waits 60 ms and then writes through
     * the status characteristic.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when(mode) {
            0 -> {
                // Operation values below 2 finish the flow here. Higher values hand the check over
                // to WifiStatusCheck on the IO dispatcher instead.
                if(page.operation < 2) {
                    delay(100L)
                    LogHelper.showToastRes(R.string.ble_wifi_set_success)
                    model.setStatus(0)
                    page.binding!!.stepText.isEnabled = true
                    page.dismissLoadingDialog()
                    // Inside this branch, only operation values above 0 post WifiSetSuccessEvent.
                    if(page.operation > 0) {
                        EventBus.getDefault().post(WifiSetSuccessEvent())
                    }
                    // 更新已连接WiFi
                    val wifis = page.binding!!.recyclerView.models?.toMutableList()
                    if(!wifis.isNullOrEmpty()) {
                        var connected = false
                        for(wifi in wifis) {
                            if(wifi is BleWifiModel) {
                                if(wifi.ssid == model.ssid) {
                                    wifi.connected = true
                                    connected = true
                                } else {
                                    wifi.connected = false
                                }
                                wifi.notifyChange()
                            }
                        }
                        // Every entry's connected flag has already been reset to match the SSID.
                        // The model is appended only when no entry matched, so the same network is
                        // never listed twice.
                        if(!connected) {
                            model.connected = true
                            wifis.add(model)
                            page.binding!!.recyclerView.getBindingAdapter().models = wifis
                        }
                    } else {
                        model.connected = true
                        // connectedLayout is made visible only when the connected list was null or
                        // empty.
                        page.binding!!.connectedLayout.visibility = View.VISIBLE
                        page.binding!!.recyclerView.models = listOf(model)
                    }

                    // 移除WiFi列表中已连接的WiFi
                    val otherWifis = (page.binding!!.layout as RecyclerView).models?.toMutableList()
                    // The same SSID is removed from the other list, so a network appears in only
                    // one of the two lists.
                    otherWifis?.removeIf { it is BleWifiModel && it.ssid == model.ssid }
                    (page.binding!!.layout as RecyclerView).getBindingAdapter().models = otherWifis
                } else {
                    page.lifecycleScope.launch(Dispatchers.IO, block = WifiStatusCheck(page, model))
                }
            }
            else -> {
                delay(60L)
                val bleDevice = page.bleDevice
                val data = BleWifiWriter(page, model, 1)
                // Throws if wifiStatusCharacteristic is still null. The service and characteristic
                // UUIDs are passed as strings.
                BleManager.instance.readCharacteristic(bleDevice, page.wifiStatusCharacteristic!!.service.uuid.toString(), page.wifiStatusCharacteristic!!.uuid.toString(), data)
            }
        }
    }
}
