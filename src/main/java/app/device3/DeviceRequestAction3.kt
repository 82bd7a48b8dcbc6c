/*
 * Acts as a single callback for the device settings screen, with kind selecting the branch. Kinds
 * 0 to 5 react to UI events: they navigate back, open the power dialog in one of two modes, start
 * DeviceActionCoroutine runs through bindOnDestroyFragment, or open DeviceWakeupFragment. The
 * remaining kinds receive a RequestBuilder and fill it with headers, query parameters and params
 * taken from owner's main view model. Every branch returns after its work, so the function acts
 * only through side effects. Request kinds that read the selected device use !!, so they throw if
 * no device is set when the request is configured.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import android.os.Bundle
import app.log.LogHelper
import app.fade.RequestBuilder
import com.dalmerix.cloud.R
import app.backup.ErrorDetailAction as ActionHandler
import app.net.http.EmptyRequestBody
import app.fade.RequestHelper
import app.device3.DeviceWakeupFragment as BaseFileFragment

// Click handlers and request configuration blocks of the device settings screen; kind picks the variant.
class DeviceRequestAction3(
    val owner: DeviceSettingFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        val enabled: Boolean
        when (kind) {
            0 -> {
                owner.hostActivity.onBackPressed()
                return
            }

            1 -> {
                // The power dialog is opened with false here and with true in kind 2; these are
                // its two variants.
                owner.showPowerDialog(false)
                return
            }

            2 -> {
                owner.showPowerDialog(true)
                return
            }

            3 -> {
                // The modify event is tracked before coroutine kind 0 is handed to
                // bindOnDestroyFragment.
                owner.trackEvent("event_device_modify", null)
                owner.bindOnDestroyFragment(DeviceActionCoroutine(owner, null, 0))
                return
            }

            4 -> {
                val fragment = owner
                val currentSource = fragment.binding.textView.text.toString()
                // shouldEnable is true only when the label currently reads the file_efs_enable
                // string; any other text, including an empty label, passes false as the enable
                // argument.
                val shouldEnable = currentSource == fragment.getString(R.string.file_efs_enable)
                fragment.hostActivity.startFragment(
                    BaseFileFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("enable", shouldEnable)
                        }
                    }
                )
                return
            }

            5 -> {
                // arg must be a non-null Boolean, because a null or another type makes this cast
                // throw. False does nothing, and true starts coroutine kind 4.
                enabled = arg as Boolean
                if (enabled) {
                    owner.bindOnDestroyFragment(DeviceActionCoroutine(owner, null, 4))
                }
                return
            }

            6 -> {
                // Kinds 6, 7 and 11 set the same header pair, accessToken and deviceId query
                // parameters and kid param. They differ in the x-route value and in what is added
                // afterwards.
                val `object` = arg as RequestBuilder
                `object`.addHeader("x-service", "air-cloud")
                `object`.addHeader("x-route", "/aircloud/v1/device/disk/checkStatus")
                `object`.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.loginToken)
                // device!! throws if the view model has no selected device at the moment the
                // request is configured.
                `object`.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device!!.deviceId)
                `object`.setParams(
                    *arrayOf(
                        Pair("kid", owner.mainViewModel.deviceToken)
                    )
                )
                return
            }

            7 -> {
                val `object` = arg as RequestBuilder
                `object`.addHeader("x-service", "air-cloud")
                `object`.addHeader("x-route", "/aircloud/v1/device/disk/repairStatus")
                `object`.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.loginToken)
                `object`.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device!!.deviceId)
                `object`.setParams(
                    *arrayOf(
                        Pair("kid", owner.mainViewModel.deviceToken)
                    )
                )
                // Unlike kind 6, this route also attaches ActionHandler(28) and sets an
                // EmptyRequestBody as the body.
                `object`.configure(ActionHandler(28))
                `object`.body = EmptyRequestBody()
                return
            }

            8 -> {
                val `object` = arg as RequestBuilder
                // Kind 8 takes kid from the view model's kid property rather than deviceToken and
                // adds a fixed locale param. It sets no headers or query parameters.
                `object`.setParams(
                    *arrayOf(
                        Pair("kid", owner.getMainViewModel().kid),
                        Pair("locale", "zh")
                    )
                )
                return
            }

            9 -> {
                val `object` = arg as RequestBuilder
                // Kind 9 sets only the kid param; kind 12 does the same.
                `object`.setParams(
                    *arrayOf(Pair("kid", owner.mainViewModel.deviceToken))
                )
                return
            }

            10 -> {
                val request: RequestBuilder = arg as RequestBuilder
                val fragment = owner
                // Here accessToken goes through RequestHelper.addParam rather than being added to
                // urlBuilder directly as in kinds 6, 7 and 11. deviceId is still put on the URL.
                RequestHelper.addParam(request, "accessToken", fragment.mainViewModel.loginToken)
                request.urlBuilder.addQueryParameter("deviceId", fragment.getMainViewModel().device!!.deviceId)
                request.setParams(
                    *arrayOf(Pair("kid", fragment.mainViewModel.deviceToken))
                )
                return
            }

            11 -> {
                val `object` = arg as RequestBuilder
                `object`.addHeader("x-service", "air-cloud")
                `object`.addHeader("x-route", "/aircloud/v1/device/disk/repair")
                `object`.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.loginToken)
                `object`.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device!!.deviceId)
                // operate is passed as the boxed Integer 0 alongside kid.
                `object`.setParams(
                    *arrayOf(
                        Pair("operate", Integer.valueOf(0)),
                        Pair("kid", owner.mainViewModel.deviceToken)
                    )
                )
                return
            }

            12 -> {
                val `object` = arg as RequestBuilder
                `object`.setParams(
                    *arrayOf(Pair("kid", owner.mainViewModel.deviceToken))
                )
                return
            }

            else -> {
                // Any kind outside 0 to 12, including negative values, builds the same request as
                // kind 10.
                val request: RequestBuilder = arg as RequestBuilder
                val fragment = owner
                RequestHelper.addParam(request, "accessToken", fragment.mainViewModel.loginToken)
                request.urlBuilder.addQueryParameter("deviceId", fragment.getMainViewModel().device!!.deviceId)
                request.setParams(
                    *arrayOf(Pair("kid", fragment.mainViewModel.deviceToken))
                )
                return
            }
        }
    }
}
