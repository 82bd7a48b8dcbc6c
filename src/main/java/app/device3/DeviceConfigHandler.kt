/*
 * Acts as one callback object whose behaviour is picked by the type code given at construction, so
 * a single class serves several steps of the Wi-Fi setup screen held in host. Code 0 parses a BLE
 * reply listing nearby networks, shows it on the main thread, then requests the first device field
 * still empty. Codes 1, 2, 3 and 5 wire BleDeviceCallbackHandler pairs into an
 * ErrorCallbackHolder, code 4 looks up an SSID, codes 6 to 10 handle clicks, code 11 fills a
 * request, and any other code builds a red clickable span.
 */
package app.device3

import com.drake.brv.utils.models
import org.greenrobot.eventbus.EventBus
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.account.DialogBinder
import app.backup.ErrorDetailAction as ActionHandler
import app.ble.callback.ErrorCallbackHolder
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.net.http.EmptyRequestBody
import app.serializer.WifiConfiguredEvent
import app.span.ColoredClickableSpan
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel

class DeviceConfigHandler(private val host: WifiSetupFragment, private val type: Int) : (Any) -> Any {
    /**
     * Returns Unit except for code 4, which returns a Boolean, and the fallback branch, which
     * returns a span; each branch casts value to the type it expects and throws ClassCastException
     * on any other.
     */
    override fun invoke(value: Any): Any {
        when (type) {
            0 -> {
                value as ByteArray
                if (!host.isAdded) {
                    // 如果没有添加到Activity则不处理
                    host.dismissLoadingDialog()
                    return Unit
                }
                val json = host.deviceModel
                host.dismissLoadingDialog()
                val str = String(value)
                println("xxx  getNearbyWifi 读数据完成：$str")
                try {
                    //解析字符串
                    val wifiList = kotlinx.serialization.json.Json { ignoreUnknownKeys = true }
                        .decodeFromString(kotlinx.serialization.builtins.ListSerializer(BleWifiModel.serializer()), str) as List<*>
                    println("xxx getNearbyWifi:$wifiList")
                    (host.binding!!.progressBar as RelativeLayout).post(WifiListRunnable(wifiList, 19, host))
                    // Only one read starts per reply, in the fixed order name, id, type, serial
                    // number: with a name set but an empty id, only readDeviceId runs, and nothing
                    // is read once all four are filled.
                    if (json.deviceName.isEmpty()) {
                        host.readDeviceName()
                    } else if (json.deviceId.isEmpty()) {
                        host.readDeviceId()
                    } else if (json.deviceType.isEmpty()) {
                        host.readDeviceType()
                    } else if (json.sn.isEmpty()) {
                        host.readSerialNumber()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The loading dialog is dismissed again here for parse failures, and the
                    // failure notice is posted through a view so it runs on the main thread.
                    host.dismissLoadingDialog()
                    (host.binding!!.root as RecyclerView).post(WifiReadFailedRunnable())
                }
            }
            1 -> (value as ErrorCallbackHolder).run {
                // Codes 1, 2, 3 and 5 differ only in the handler codes paired here: fallback gets
                // an even code and error the odd code after it.
                fallbackAction = BleDeviceCallbackHandler(host, 6)
                errorAction = BleDeviceCallbackHandler(host, 7)
            }
            2 -> (value as ErrorCallbackHolder).run {
                fallbackAction = BleDeviceCallbackHandler(host, 2)
                errorAction = BleDeviceCallbackHandler(host, 3)
            }
            3 -> (value as ErrorCallbackHolder).run {
                fallbackAction = BleDeviceCallbackHandler(host, 0)
                errorAction = BleDeviceCallbackHandler(host, 1)
            }
            4 -> {
                value as BleWifiModel
                val wifiList = (host.binding!!.tipText as RecyclerView).models!!
                // True only when some list entry is a BleWifiModel with the same ssid; the models
                // list must be set, since the !! throws otherwise.
                return wifiList.isNotEmpty() && wifiList.find { item -> item is BleWifiModel && item.ssid == value.ssid } != null
            }
            5 -> (value as ErrorCallbackHolder).run {
                fallbackAction = BleDeviceCallbackHandler(host, 4)
                errorAction = BleDeviceCallbackHandler(host, 5)
            }
            6 -> {
                value as View
                host.hostActivity.onBackPressed()
            }
            7 -> {
                value as View
                CustomDialog.show(DialogBinder(host, 20, '\u0000'))
                    .setMaskColor(host.requireContext().getColor(R.color.dialog_mask))
            }
            8 -> {
                value as View
                host.scanWifi()
            }
            9 -> {
                value as View
                host.scanWifi()
            }
            10 -> {
                value as View
                // With a positive operation the change is announced through EventBus and the
                // screen closes; otherwise the bind screen opens only when both deviceId and
                // deviceType are known, and nothing happens if either is empty.
                if (host.operation > 0) {
                    EventBus.getDefault().post(WifiConfiguredEvent())
                    host.hostActivity.onBackPressed()
                } else {
                    host.trackEvent("event_device_configure_wifi", null)
                    val json = host.deviceModel
                    if (json.deviceId.isNotEmpty() && json.deviceType.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putSerializable("device", json)
                        bundle.putInt("fromType", 2)
                        val fragment = BindDeviceFragment()
                        fragment.arguments = bundle
                        host.startFragment(fragment)
                    }
                }
            }
            // Requires mainViewModel.device to be set, since the !! throws otherwise; the request
            // carries the token and device id as parameters with an empty body.
            11 -> (value as RequestBuilder).run {
                RequestHelper.addParam(this, "accessToken", host.mainViewModel.accessToken)
                setParams("deviceId" to host.mainViewModel.device!!.deviceId)
                configure(ActionHandler(23))
                body = EmptyRequestBody()
            }
            else -> {
                value as MatchResult
                return ColoredClickableSpan(host.hostContext().getColor(R.color.red), null, null, 6)
            }
        }
        return Unit
    }
}
