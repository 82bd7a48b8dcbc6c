/*
 * Handles three clicks on the Wi-Fi setup page, chosen by kind. Kind 0 opens the system Wi-Fi
 * settings, kind 1 shows or hides the password, and any other kind submits the network change.
 * Submitting checks the password length and whether the phone's current network is 2.4 GHz only.
 * It then asks the socket to switch networks and polls the device list until the device is back
 * online. On success it stores the new SSID in the shared detail and leaves the page; otherwise it
 * shows a failure or "not supported" dialog.
 */
package app.socket.ui

import ui.Helpers
import ui.getTrimmedText
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.dialog.showLaterTipDialog
import app.dialog.showLoading
import app.dialog.showLocalSwitchFailDialog
import app.log.LogHelper
import app.repo.ValraVanSocket
import com.dalmerix.cloud.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WifiPasswordClickListener(
    private val fragment: WifiSetupFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val ctx = fragment.requireContext()
                WifiSetupFragment.openWifiSettings(ctx)
            }

            1 -> {
                // permissionRequested serves here as the "password visible" flag: when it is true
                // the text is masked again and the toggle is deselected, otherwise the text is
                // revealed. The flag is flipped at the end of the branch.
                if (fragment.permissionRequested) {
                    fragment.binding!!.passwordInput!!.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    fragment.binding!!.passwordToggle!!.isSelected = false
                } else {
                    fragment.binding!!.passwordInput!!.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    fragment.binding!!.passwordToggle!!.isSelected = true
                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text; an empty field gives position 0.
                fragment.binding!!.passwordInput!!.setSelection(
                    fragment.binding!!.passwordInput!!.text?.length ?: 0
                )
                fragment.binding!!.passwordInput!!.refreshDrawableState()
                fragment.permissionRequested = !fragment.permissionRequested
            }

            else -> {
                val pwd = Helpers.getTrimmedText(fragment.binding!!.passwordInput!!)
                // Only trimmed passwords of 8 to 16 characters, both limits included, go on; for
                // example, 7 characters is too short and 17 is too long.
                if (pwd.length < 8) {
                    LogHelper.showToastRes(R.string.ble_wifi_pwd_too_short)
                } else if (pwd.length > 16) {
                    LogHelper.showToastRes(R.string.ble_wifi_pwd_too_long)
                } else {
                    val wm = fragment.requireContext().getSystemService(
                        Context.WIFI_SERVICE
                    ) as WifiManager
                    val info = wm.connectionInfo
                    val freq = info.frequency
                    val ssid = info.ssid
                    var is24G = true
                    // The frequency is in MHz, so 2400..2500 is the 2.4 GHz band. Without fine
                    // location permission the scan check is skipped and the network counts as 2.4
                    // GHz only.
                    if (freq in 2400..2500) {
                        if (ContextCompat.checkSelfPermission(
                                fragment.requireContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            // The scan looks for another access point with the same SSID outside
                            // 2.4 GHz, which marks a dual-band network as unsupported. The SSID is
                            // compared only on Android 13 and later; on older versions no entry
                            // matches, so is24G stays true.
                            for (ri in wm.scanResults) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ssid == "${ri.wifiSsid}") {
                                    if (ri.frequency !in 2400..2500) {
                                        is24G = false
                                        LogHelper.logWarn("$ssid 该wifi包含其他频段")
                                        break
                                    }
                                }
                            }
                        }
                    } else {
                        // Any frequency outside the band, such as 5180 on a 5 GHz network, rejects
                        // the network at once.
                        is24G = false
                        LogHelper.logWarn("当前连接wifi $ssid 非2.4G")
                    }
                    if (is24G) {
                        // The SSID sent to the device is the one shown on screen, not the one read
                        // from connectionInfo.
                        val connectedSsid = fragment.binding!!.ssidText!!.text.toString()
                        fragment.lifecycleScope.launch {
                            showLoading(
                                fragment,
                                fragment.getString(R.string.lot_socket_tip_change_wifi),
                                loadingType = 2
                            )
                            // A missing selection sends an empty device id.
                            val deviceId = fragment.viewModel4.selectedDetail.value?.deviceid ?: ""
                            // 调 changeWifi，超时 20s
                            val changeOk = ValraVanSocket.changeWifi(
                                deviceId, connectedSsid, pwd, timeoutMs = 20000
                            )
                            // A refused or timed-out change closes the loading dialog and reports
                            // a wrong password, without polling.
                            if (!changeOk) {
                                fragment.dismissLoadingDialog()
                                showLocalSwitchFailDialog(
                                    fragment,
                                    msgResId = R.string.lot_socket_tip_wifi_pwd_error,
                                    null,
                                    R.string.btn_known
                                )
                            } else {
                                // 等待设备上线，最多轮询 21 次，每次间隔 1s
                                val switchDeviceId = deviceId
                                val switchSsid = connectedSsid
                                var online = false
                                var attempts = 0
                                // The loop waits 1 s first, then checks up to 21 times with 1 s
                                // between checks and no pause after the last one, so it waits
                                // about 21 s plus the time the list calls take.
                                delay(1000)
                                while (attempts < 21) {
                                    val list = ValraVanSocket.getDeviceList()
                                    val d = list.firstOrNull { it.deviceid == switchDeviceId }
                                    // If the device no longer appears in the list, the loop stops
                                    // at once and the attempt is treated as not online.
                                    if (d == null) break
                                    if (d != null && d.online == true) {
                                        online = true; break
                                    }
                                    attempts++
                                    if (attempts < 21) delay(1000)
                                }
                                if (online) {
                                    fragment.dismissLoadingDialog()
                                    // 更新 selectedDetail 的 ssid
                                    fragment.viewModel4.selectedDetail.update { d ->
                                        d?.copy(params = d.params?.copy(ssid = switchSsid))
                                    }
                                    // The page closes only after the device is confirmed online.
                                    fragment.backHandler.onBackPressed()
                                } else {
                                    LogHelper.withTag("ValraVan_Socket")
                                        .d("控制失败-换WiFi后等待上线超时 deviceId=$switchDeviceId ssid=$switchSsid")
                                    fragment.dismissLoadingDialog()
                                    showLocalSwitchFailDialog(
                                        fragment,
                                        msgResId = R.string.lot_socket_tip_wifi_pwd_error,
                                        null,
                                        R.string.btn_known
                                    )
                                }
                            }
                        }
                    } else {
                        // The dialog's open-Wi-Fi callback is FragmentActionListener kind 1, which
                        // opens the system settings when it receives true.
                        showLaterTipDialog(
                            fragment,
                            msgRes = R.string.lot_socket_tip_wifi_not_support,
                            titleRes = R.string.lot_socket_title_wifi,
                            onOpenWifi = FragmentActionListener(fragment, 1)
                        )
                    }
                }
            }
        }
    }
}
