package app.device3

import androidx.appcompat.widget.AppCompatButton
import app.fade.RequestBuilder
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel
import com.dalmerix.cloud.bean.StatusInt
import kotlinx.coroutines.CoroutineScope

/**
 * The Wi-Fi setup's wait for the device (WifiStatusCheck): kind 3 asks the cloud whether the
 * device is online (status 0) with the setup screen's builder; kind 2, on the main thread once it
 * is, marks the configured network connected and ends the setup.
 */
class BleWifiCoroutine private constructor(
    private val block: Any?,
    private val model: BleWifiModel?,
    private val fragment: WifiSetupFragment?,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {
    constructor(block: Any?, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) : this(block, null, null, kind)

    constructor(model: BleWifiModel, fragment: WifiSetupFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) :
        this(null, model, fragment, kind)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (kind == 3) return DeviceStatusRequest(block as (RequestBuilder) -> Any?).invoke(scope) as StatusInt
        val data = model!!
        data.status = 0
        data.connected = true
        data.notifyChange()
        fragment!!.dismissLoadingDialog()
        (fragment.binding?.stepText as AppCompatButton?)?.isEnabled = true
        LogHelper.showToastRes(R.string.ble_wifi_set_success)
        return Unit
    }
}
