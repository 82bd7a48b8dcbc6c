/*
 * Acts for a device-binding screen, choosing its job by caseId. Cases 4 to 7 and the default put
 * device, token or serial parameters on a typed request builder. Case 3 reacts to a Boolean
 * confirmation, case 2 opens a help page, and case 1 shows the searching state. Case 0 routes on
 * the host's fromType after a device is picked. Case 0 also builds new instances of this class and
 * DeviceProvider as callbacks, so the case numbers here must stay in step with those calls.
 */
package app.device3

import ui.isMmkvValueEqual
import android.content.Intent
import android.os.Bundle
import app.album.ui.ViewTypeMapper
import app.account.goLoginCloud
import app.common.showLaterTipDialog
import app.factory.DeviceFragmentFactory
import app.device3.TypedRequestBuilder as RequestBuilder
import app.global.AppGlobals
import app.mime.P2pTunnel
import app.net.http.EmptyRequestBody
import app.log.LogHelper.Companion.attachRefreshFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import ui.Helpers

class DeviceActionHandler(
    val host: app.device3.BindDeviceFragment,
    val caseId: Int,
) : Function1<Any?, Unit> {

    /**
     * The argument's type depends on caseId: a request builder for 4 to 7 and the default, a
     * Boolean for 3, and ignored for 0 to 2. A mismatched argument fails at the cast with
     * ClassCastException.
     */
    override fun invoke(any: Any?): Unit {
        return when (caseId) {

            7 -> {
                any as RequestBuilder<*>
                // userId is null when no profile is loaded, and it is passed on as null.
                val userid = host.mainViewModel.profile?.userId
                any.setParams(
                    Pair("deviceId", host.device.deviceId),
                    Pair("deviceType", host.device.deviceType),
                    Pair("ak", host.mainViewModel.loginToken),
                    Pair("userId", userid)
                )
                any.body = EmptyRequestBody()
                Unit
            }

            6 -> {
                any as RequestBuilder<*>
                any.setParams(
                    Pair("deviceId", host.device.deviceId),
                    Pair("deviceType", host.device.deviceType),
                    Pair("admin_pwd", ""),
                    Pair("ak", host.mainViewModel.loginToken)
                )
                any.body = EmptyRequestBody()
                Unit
            }

            5 -> {
                any as RequestBuilder<*>
                // Case 5 and the default branch do the same thing: they set only the device serial
                // number under "bc".
                any.setParams(Pair("bc", host.device.sn))
                Unit
            }

            4 -> {
                any as RequestBuilder<*>
                any.setParams(
                    Pair("deviceId", host.device.deviceId),
                    Pair("deviceType", host.device.deviceType),
                    Pair("ak", host.mainViewModel.loginToken)
                )
                Unit
            }

            3 -> {
                if (any as Boolean) {
                    // Reached from the old-device tip dialog in case 0; a false confirmation does
                    // nothing.
                    host.goLoginCloud(host.device)
                }
                Unit
            }

            2 -> {
                val intent = Intent(
                    host.requireAppContext(), WebActivity::class.java
                )
                // The first help link is used when isMmkvValueEqual returns true for these
                // arguments; otherwise the wiki link is used. The title comes from the help-center
                // string.
                val url = if (isMmkvValueEqual("app_language", "en", "zh-CN")
                ) "https://help.vendor.example/archives/lan-ya-pei-dui-chang-jian-wen-ti-ji-jie-jue-fang-fa"
                else "https://wiki.vendor.example/en/troubleshooting/bluetooth_pairing"
                intent.putExtra("url", url)
                intent.putExtra("title", host.getString(R.string.me_help_center))
                host.startActivity(intent)
                Unit
            }

            1 -> {
                host.showSearching()
                Unit
            }

            0 -> {
                // fromType 1 and 2 take the local path. Type 3 refreshes with DeviceProvider kind
                // 0. Any other value refreshes with kind 2 and sets ViewTypeMapper(7) as the error
                // handler.
                when (host.fromType) {
                    1, 2 -> {
                        val device = host.device
                        // Old firmware, or an old device without admin set up, only gets a tip dialog
                        if (!device.isOldFw && !(device.isOldDevice && !device.isAdminInit)) {
                            val to =
                                "http://${device.ip}:${P2pTunnel.instance.port}"
                            AppGlobals.setBaseUrl(to)
                            // A device without an initialised admin goes to LocalSetAdminFragment,
                            // with the device parcel under "device". Otherwise the fragment built
                            // by the factory opens.
                            if (!device.isAdminInit) {
                                val extra = Bundle().apply {
                                    putParcelable(
                                        "device",
                                        device
                                    )
                                }
                                host.hostActivity.start(LocalSetAdminFragment().apply {
                                    arguments = extra
                                })
                            } else {
                                host.hostActivity.start(DeviceFragmentFactory.create(device = device))
                            }
                        } else {
                            // Confirming the dialog calls this class with caseId 3, which sends
                            // the Boolean result to cloud login.
                            host.showLaterTipDialog(
                                R.string.login_local_add_old_device_tip,
                                onConfirm = DeviceActionHandler(host, 3)
                            )
                        }
                    }

                    3 -> {
                        host.attachRefreshFragment(block = DeviceProvider(host, null, 0))
                    }

                    else -> {
                        host.attachRefreshFragment(block = DeviceProvider(host, null, 2)).onError = ViewTypeMapper(7)
                    }
                }
                Unit
            }

            else -> {
                any as RequestBuilder<*>
                any.setParams(
                    Pair("bc", host.device.sn)
                )
                Unit
            }
        }
    }
}
