/*
 * Handles two-argument result callbacks for several settings screens, each one tied to one
 * fragment, a boolean flag and a case id. Each case casts the receiver to its own fragment type,
 * and most cases read the second argument as a Throwable. The first argument is never read. In the
 * error cases, the screen's switch is set back to the opposite of flag without firing its
 * listener, and an error message is shown. The error text comes from the app's error map by
 * response tag, from a tip dialog or from the generic network-error toast. Case 3 instead uses the
 * second argument as a write-success flag and starts follow-up coroutines.
 */
package app.login

import androidx.lifecycle.lifecycleScope

import android.widget.FrameLayout
import android.widget.TextView
import com.drake.net.exception.ResponseException
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import app.storage.DiskHealthCheckFragment
import app.player.FileLoadTask as WifiNotifyTask
import app.login.WakeUpFragment as BackPressFragment
import app.log.LogHelper
import app.files2.BaseFragment
import backup.SdBackupFragment
import app.device3.DelayedCallbackLambda
import app.device3.DeviceSettingFragment
import app.device3.DlnaAccessFragment
import app.device3.DlnaActionHandler
import app.device3.FileProtocolFragment2
import app.device3.FragmentActionHandler
import app.device3.FwVersionFragment
import app.device3.NetworkSettingsFragment
import app.device3.RemoteHelpFragment
import app.device3.WifiDataHandler
import app.device3.WifiSetupFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fields are fixed at construction. The callback keeps a strong reference to the fragment, so the
 * fragment stays alive as long as the callback is held.
 */
class ErrorHandlerLambda(
    val receiver: BaseFragment,
    val flag: Boolean,
    val caseId: Int
) : (Any?, Any?) -> Any? {

    /**
     * Takes the same values with flag and receiver swapped.
     */
    constructor(flag: Boolean, receiver: BaseFragment, caseId: Int) : this(receiver, flag, caseId)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        val b = flag
        val c = receiver
        when (caseId) {
            // Case 0 ignores both arguments. A true flag ends the wake-up wait and goes back, and
            // a false flag shows the wake-up failure.
            0 -> {
                val backPressFragment = c as BackPressFragment
                if (b) {
                    backPressFragment.waitingForWakeup = false
                    backPressFragment.hostActivity.onBackPressed()
                } else {
                    backPressFragment.showWakeupFailed()
                }
                return unit as Unit
            }

            1 -> {
                val diskHealthCheckFragment = c as DiskHealthCheckFragment
                val th2 = p2 as Throwable
                // With flag true, the button shows the start label in white text on blue. With
                // flag false, it shows the stop label in blue text on grey. The binding!! throws
                // if the view has already been destroyed.
                if (b) {
                    (diskHealthCheckFragment.binding!!.rightList as TextView).setText(
                        R.string.storage_disk_btn_check_start
                    )
                    (diskHealthCheckFragment.binding!!.rightList as TextView).setTextColor(
                        diskHealthCheckFragment.resources.getColor(R.color.white)
                    )
                    (diskHealthCheckFragment.binding!!.headerBar as FrameLayout).setBackgroundResource(
                        R.drawable.bg_blue_16
                    )
                } else {
                    (diskHealthCheckFragment.binding!!.rightList as TextView).setText(
                        R.string.storage_disk_btn_check_stop
                    )
                    (diskHealthCheckFragment.binding!!.rightList as TextView).setTextColor(
                        diskHealthCheckFragment.resources.getColor(R.color.blue)
                    )
                    (diskHealthCheckFragment.binding!!.headerBar as FrameLayout).setBackgroundResource(
                        R.drawable.bg_grey_16
                    )
                }
                // A response error's tag is looked up in the app error map. For example, tag 500
                // with no entry shows the unknown-error-code text formatted with "500". Any other
                // throwable gives the generic network-error toast.
                if (th2 is ResponseException) {
                    LogHelper.showToast(
                        (LogHelper.getApp().errorMap as Map<*, *>).get(th2.tag) as String? ?: diskHealthCheckFragment.getString(
                            R.string.unknow_error_code, th2.tag.toString()
                        )
                    )
                } else {
                    LogHelper.showToastRes(R.string.network_error)
                }
                return unit as Unit
            }

            2 -> {
                val sdBackupFragment = c as SdBackupFragment
                val th3 = p2 as Throwable
                sdBackupFragment.showRequestError(th3)
                (sdBackupFragment.binding.backupSwitch as SwitchButton).setCheckedNoEvent(!b)
                return unit as Unit
            }

            3 -> {
                val wifiSetupFragment = c as WifiSetupFragment
                // Here the second argument is the Boolean result of writing Wi-Fi data rather than
                // a throwable.
                val booleanValue = p2 as Boolean
                println("xxx getConnectedWifi 写数据完成:$booleanValue")
                // A fragment that is no longer attached only loses its loading dialog, and neither
                // coroutine is started.
                if (!wifiSetupFragment.isAdded()) {
                    wifiSetupFragment.dismissLoadingDialog()
                } else if (!booleanValue) {
                    // A failed write launches the delayed callback in the fragment's lifecycle
                    // scope, so it is cancelled with the fragment's lifecycle.
                    wifiSetupFragment.lifecycleScope.launch(
                        block = DelayedCallbackLambda(
                            wifiSetupFragment,
                            b,
                            null,
                            1
                        )
                    )
                } else {
                    val bleDevice = wifiSetupFragment.bleDevice
                    // A successful write requires the scan characteristic to be set, because !!
                    // throws otherwise. The notify task then runs on the IO dispatcher and hands
                    // its data to the Wi-Fi data handler.
                    val characteristic = wifiSetupFragment.wifiScanCharacteristic!!
                    val handler = WifiDataHandler(
                        wifiSetupFragment, b, 0
                    )
                    wifiSetupFragment.lifecycleScope.launch(
                        Dispatchers.IO,
                        block = WifiNotifyTask(wifiSetupFragment, bleDevice, characteristic, handler, null)
                    )
                }
                return unit as Unit
            }

            4 -> {
                val networkSettingsFragment = c as NetworkSettingsFragment
                val th4 = p2 as Throwable
                networkSettingsFragment.showRequestError(th4)
                // The Wi-Fi switch is left as it is only when flag is false, the last login type
                // is true, and both the wired and the Wi-Fi rows are disabled. For example, with
                // flag true the switch is always set back to false.
                if (!b && networkSettingsFragment.mainViewModel.lastLoginType
                    && !networkSettingsFragment.binding.lanSwitch.isEnabled
                    && !networkSettingsFragment.binding.apSwitch.isEnabled
                ) {
                    println("xxx local login close wlan")
                } else {
                    networkSettingsFragment.binding.wlanSwitch.setCheckedNoEvent(!b)
                }
                return unit as Unit
            }

            5 -> {
                val deviceSettingFragment = c as DeviceSettingFragment
                val th5 = p2 as Throwable
                (deviceSettingFragment.binding.settingSwitch as SwitchButton).setCheckedNoEvent(!b)
                deviceSettingFragment.showRequestError(th5)
                return unit as Unit
            }

            6 -> {
                val dlnaAccessFragment = c as DlnaAccessFragment
                val th6 = p2 as Throwable
                (dlnaAccessFragment.binding.enableSwitch as SwitchButton).setCheckedNoEvent(!b)
                // A response error with tag 62001 offers the local-account tip dialog with an open
                // button handled by DlnaActionHandler. Every other error, including other response
                // tags, shows only the network-error toast.
                if (th6 is ResponseException && th6.tag == 62001) {
                    BaseFragment.showLaterTipDialog(
                        dlnaAccessFragment,
                        R.string.local_account_not_open_tip,
                        null,
                        R.string.btn_open,
                        DlnaActionHandler(
                            dlnaAccessFragment,
                            5
                        ),
                        26
                    )
                } else {
                    LogHelper.showToastRes(R.string.network_error)
                }
                return unit as Unit
            }

            7 -> {
                val fwVersionFragment = c as FwVersionFragment
                // Case 7 never reads the error. It shows a fixed set-failed toast and reverts the
                // upgrade switch.
                LogHelper.showToastRes(R.string.set_fail)
                (fwVersionFragment.binding!!.upgradeSwitch as SwitchButton).setCheckedNoEvent(!b)
                return unit as Unit
            }

            8 -> {
                val fileProtocolFragment2 = c as FileProtocolFragment2
                val th8 = p2 as Throwable
                (fileProtocolFragment2.binding.protocolSwitch as SwitchButton).setCheckedNoEvent(!b)
                // This follows case 6 for tag 62001. Other response tags are looked up in the
                // error map the way case 1 does.
                if (th8 is ResponseException) {
                    if (th8.tag == 62001) {
                        BaseFragment.showLaterTipDialog(
                            fileProtocolFragment2,
                            R.string.local_account_not_open_tip,
                            null,
                            R.string.btn_open,
                            FragmentActionHandler(
                                fileProtocolFragment2,
                                1
                            ),
                            26
                        )
                    } else {
                        val string =
                            (LogHelper.getApp().errorMap as Map<*, *>).get(th8.tag) as String?
                                ?: fileProtocolFragment2.getString(
                                    R.string.unknow_error_code, th8.tag.toString()
                                )
                        LogHelper.showToast(string)
                    }
                } else {
                    LogHelper.showToastRes(R.string.network_error)
                }
                return unit as Unit
            }

            else -> {
                // Any caseId other than 0 to 8 is treated as the remote-help screen, so the
                // receiver must then be a RemoteHelpFragment.
                val remoteHelpFragment = c as RemoteHelpFragment
                LogHelper.showToastRes(R.string.set_fail)
                (remoteHelpFragment.binding.enableSwitch as SwitchButton).setCheckedNoEvent(!b)
                return unit as Unit
            }
        }
    }
}

// The screens' binding views under the names these handlers read.
/** Disk check: the start/stop button's label and its background. */
private val app.binding.FragmentSmartCheckBinding.rightList get() = checkButtonText
private val app.binding.FragmentSmartCheckBinding.headerBar get() = checkButton
/** SD backup: the backup switch. */
private val app.binding.FragmentSdBackupBinding.backupSwitch get() = sbBackup
/** Network settings: the wired and the Wi-Fi connection rows. */
private val app.binding.FragmentDeviceNetworkBinding.lanSwitch get() = rlWire
private val app.binding.FragmentDeviceNetworkBinding.apSwitch get() = rlWifi
/** Firmware version: the automatic update switch. */
private val app.binding.FragmentFwVersionBinding.upgradeSwitch get() = switchAuto
/** File protocol (samba): the protocol switch. */
private val app.binding.FragmentSambaBinding.protocolSwitch get() = switchButton
