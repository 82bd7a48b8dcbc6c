/*
 * Holds two request-configuring functions that are passed to a RequestBuilder and read the owner's
 * mainViewModel at the moment they are invoked, not when they are constructed.
 * BackupRequestBuilder chooses one of two request shapes by mode. Mode 0 sends form parameters:
 * the device id and type, delKey and the login token. Any other mode routes through headers, puts
 * the token and delKey in the query, and sends a paged JSON body. TransferRequestBuilder sends a
 * JSON body naming the user, the device, this side's address and port, and a kid taken from
 * appState.
 */
package app.backup

import app.fade.RequestBuilder
import app.mime.ViewUtils
import com.dalmerix.cloud.bean.getDeviceId
import com.dalmerix.cloud.bean.getTransfer_user_id
import com.dalmerix.cloud.bean.getUsername
import app.mime.setJsonBody

/**
 * The init block only copies the three arguments; invoke compares mode with 0, so every other
 * value, negatives included, takes the else branch.
 */
class BackupRequestBuilder(owner : MainFragment, delKey : String?, mode : Int) : (RequestBuilder) -> Unit{
    val mode : Int
    val owner : MainFragment
    val delKey : String?
    init {
        this.mode = mode
        this.owner = owner
        this.delKey = delKey
    }
    override fun invoke(b : RequestBuilder) {
        when (mode) {
            0 -> {
                // Mode 0 needs mainViewModel.device to be set, because each !! throws
                // NullPointerException when it is null. delKey and the token may be null and are
                // passed as they are.
                val deviceId = owner.mainViewModel.device!!.deviceId
                val deviceType = owner.mainViewModel.device!!.deviceType
                val token = owner.mainViewModel.loginToken
                b.setParams(Pair("deviceId", deviceId), Pair("deviceType", deviceType), Pair("client_unique_key", delKey), Pair("ak", token))
            }
            else -> {
                // Here the target is chosen by headers, not by the URL path, and the same delKey
                // argument is sent as the deviceId query parameter.
                b.addHeader("x-service", "air-cloud")
                b.addHeader("x-route", "/aircloud/v1/plug/backup/list")
                val token = owner.mainViewModel.loginToken
                b.urlBuilder.addQueryParameter("accessToken", token)
                b.urlBuilder.addQueryParameter("deviceId", delKey)
                val kid = owner.mainViewModel.deviceToken
                // Only page 1 is requested, with page_size 1000 and status 2. In this branch kid
                // comes from deviceToken, while TransferRequestBuilder reads it from appState().
                ViewUtils.setJsonBody(b, Pair("kid", kid), Pair("page", 1), Pair("page_size", 1000), Pair("status", 2))
            }
        }
    }

}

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
                // user_id falls back from the local user's transfer id to the login user's
                // username, and is null when both are missing.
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
                // This branch matches kind 0 except that the device id is read with !!, so a
                // missing device throws here instead of sending null.
                val transferUserId = (service.mainViewModel.localUser?.getTransfer_user_id() ?: service.mainViewModel.loginUser?.getUsername())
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
