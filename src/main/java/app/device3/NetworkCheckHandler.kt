/*
 * One callback class serves three jobs chosen by kind: 0 goes back, 1 runs detection again, and
 * any other kind fills in the connectivity-check request from the owner's view model. Only that
 * last branch reads the value, which must then be a RequestBuilder or the cast throws.
 */
package app.device3

import app.fade.RequestBuilder

class NetworkCheckHandler(
    val owner: NetworkDetectFragment,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0-> owner.hostActivity.onBackPressed()
            1-> owner.runDetection()
            else-> {
                val builder = value as RequestBuilder;
                builder.setHeader("x-service", "device-control")
                builder.setHeader("x-route", "/fixer/v1/network/checkConnectivity")
                val accessToken = owner.mainViewModel.accessToken
                builder.urlBuilder.addQueryParameter("accessToken", accessToken)
                val device = owner.mainViewModel.device
                val s = device?.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", s)
                val kid = owner.mainViewModel.kid
                builder.setParams(Pair("kid", kid))
            }
        }
    }
}
