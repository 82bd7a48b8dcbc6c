package app.device3

import app.fade.RequestBuilder
import app.mime.ViewUtils
import com.dalmerix.cloud.bean.DeviceModel

/** The wake-up state request of one bound device (checkWakeupStatus): the account's token and the device id. */
class DeviceCallback(private val owner: BindListFragment, private val device: DeviceModel) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        ViewUtils.setJsonBody(builder, Pair("ak", owner.mainViewModel.accessToken), Pair("deviceId", device.deviceId))
    }
}
