package app.backup

import com.dalmerix.cloud.bean.getDeviceId
import com.dalmerix.cloud.bean.getTransfer_user_id
import com.dalmerix.cloud.bean.getUsername
import app.fade.RequestBuilder
import app.mime.setJsonBody

// Fills the JSON body of the transfer task request.
internal class TransferRequestBuilder(
    private val service: MainFragment,
    private val address: String,
    private val port: Int,
    private val kind: Int) : (RequestBuilder) -> Unit {

    override fun invoke(b: RequestBuilder) {
        when (kind) {
            // The device may be absent; its id is then sent as null.
            0 -> {
                // The local user's transfer id wins over the login username; with neither present,
                // user_id is sent as null.
                val transferUserId = (service.mainViewModel.localUser?.getTransfer_user_id() ?: service.mainViewModel.loginUser?.getUsername())
                b.setJsonBody(
                    Pair("user_id", transferUserId),
                    Pair("device_id", service.mainViewModel.device?.getDeviceId()),
                    Pair("platform", 0),
                    Pair("ip", address),
                    Pair("port", port),
                    Pair("strategy", 2),
                    Pair("kid", service.appState().kid),
                    Pair("protocol", 1)
                )
            }
            // The device must be present.
            else -> {
                // Throws NullPointerException when no device is set; TransferInitCoroutine uses
                // this branch.
                val transferUserId = (service.mainViewModel.localUser?.getTransfer_user_id() ?: service.mainViewModel.loginUser?.getUsername())
                // Apart from device_id handling, this body matches kind 0, so a field change must
                // be made in both.
                b.setJsonBody(
                    Pair("user_id", transferUserId),
                    Pair("device_id", service.mainViewModel.device!!.getDeviceId()),
                    Pair("platform", 0),
                    Pair("ip", address),
                    Pair("port", port),
                    Pair("strategy", 2),
                    Pair("kid", service.appState().kid),
                    Pair("protocol", 1)
                )
            }
        }
    }
}
