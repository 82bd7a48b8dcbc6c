package app.device3

import app.log.LogHelper.Companion.attachRefreshFragment
import app.fade.RequestBuilder
import app.login.ActionCoroutine
import app.login.ErrorHandlerLambda
import app.log.LogHelper

/**
 * enabled is the requested wlan state. It is passed on unchanged to the coroutine, the error
 * handler and the request.
 */
class WlanToggleHandler(
    private val fragment: NetworkSettingsFragment,
    private val enabled: Boolean,
    private val action: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                // p1 must be a Boolean here. On true, the state change runs with the error handler
                // attached.
                val success = p1 as Boolean
                if (success) {
                    fragment.attachRefreshFragment(null, ActionCoroutine(fragment, enabled, null, 5)).onError = ErrorHandlerLambda(fragment, enabled, 4)
                } else {
                    // On false the switch is put back to checked without raising a change event.
                    fragment.binding.wlanSwitch.setCheckedNoEvent(true)
                }
            }
            else -> {
                val builder = p1 as RequestBuilder
                builder.addHeader("x-service", "device-control")
                builder.addHeader("x-route", "/fixer/v1/wlan/status")
                val viewModel = fragment.mainViewModel
                builder.urlBuilder.addQueryParameter("accessToken", viewModel.accessToken)
                val device = viewModel.device
                builder.urlBuilder.addQueryParameter("deviceId", device!!.deviceId)
                val kid = viewModel.kid
                // Unlike the other device-control requests, this one also sends enabled in its
                // params next to kid.
                builder.setParams(Pair("kid", kid), Pair("enabled", enabled))
            }
        }
    }
}
