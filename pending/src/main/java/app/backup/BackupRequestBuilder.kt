package app.backup

import app.fade.RequestBuilder
import app.mime.ViewUtils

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
        // Mode 0 sends form params and needs viewModel.device to be non-null. Any other mode sends
        // a routed JSON request for page 1 (up to 1000 entries, status 2).
        when (mode) {
            0 -> {
                val deviceId = owner.mainViewModel.device!!.deviceId
                val deviceType = owner.mainViewModel.device!!.deviceType
                val token = owner.mainViewModel.loginToken
                b.setParams(Pair("deviceId", deviceId), Pair("deviceType", deviceType), Pair("client_unique_key", delKey), Pair("ak", token))
            }
            else -> {
                b.addHeader("x-service", "air-cloud")
                b.addHeader("x-route", "/aircloud/v1/plug/backup/list")
                val token = owner.mainViewModel.loginToken
                b.urlBuilder.addQueryParameter("accessToken", token)
                // In this mode delKey is sent as the deviceId.
                b.urlBuilder.addQueryParameter("deviceId", delKey)
                val kid = owner.mainViewModel.deviceToken
                ViewUtils.setJsonBody(b, Pair("kid", kid), Pair("page", 1), Pair("page_size", 1000), Pair("status", 2))
            }
        }
    }

}
